package unnamed;

/**
 * Class test of the media hooks. Kind 8 keeps classes with a media-variants method; kinds 9 to 12
 * tag the video dispatchers they were made for and accept every event class.
 */
public final class MediaPredicate implements ClassPredicate {
    public final int kind;

    public MediaPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean matches(Class cls) {
        // Only kind 8 inspects the class; any other kind accepts every class unseen.
        return kind != 8 || HookUtils.findVariantMethod(cls) != null;
    }
}
