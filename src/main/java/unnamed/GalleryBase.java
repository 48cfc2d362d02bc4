package unnamed;

/**
 * No members of its own. Behaviour comes from DexKitUtils.
 */
public final class GalleryBase extends DexKitUtils {
}
