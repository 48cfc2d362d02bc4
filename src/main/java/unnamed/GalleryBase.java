package unnamed;

/**
 * No members of its own. Behaviour comes from DexKitHolder.
 */
public final class GalleryBase extends DexKitHolder {
}
