/*
 * Weak reference with an extra payload field; the payload is held strongly, so only the referent
 * can be collected.
 */
package unnamed;

import java.lang.ref.WeakReference;

/**
 * 一个弱引用, 它包含一个额外的标记值.
 */
public final class TaggedWeakReference<T> extends WeakReference<T> {
    /**
     * 弱引用上的标记的隐藏值
     */
    public Object payload;

    /**
     * @param referent 被弱引用的对象
     */
    public TaggedWeakReference(final T referent) {
        super(referent);
    }
}
