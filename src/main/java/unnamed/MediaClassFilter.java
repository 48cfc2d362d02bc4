package unnamed;

/** Keeps classes that have exactly one media method of the given role (see MediaHooks.findMediaMethod). */
public final class MediaClassFilter implements ClassPredicate {
    public final boolean transform;

    public MediaClassFilter(boolean transform) {
        this.transform = transform;
    }

    @Override
    public boolean matches(Class cls) {
        return MediaHooks.findMediaMethod(cls, transform) != null;
    }
}
