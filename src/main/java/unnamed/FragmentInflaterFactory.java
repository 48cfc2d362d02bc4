/*
 * Intercepts layout inflation for two names, the ContainerView class name and the fragment tag;
 * every other name gets null, so the inflater falls back to its own creation. Both branches read a
 * class name and a tag from the attributes, check the identifiers, and pass the class name to
 * fragmentCreator.create.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class FragmentInflaterFactory implements LayoutInflater.Factory2 {
    public final FragmentManagerImpl fragmentHost;

    public FragmentInflaterFactory(FragmentManagerImpl fragmentManager) {
        this.fragmentHost = fragmentManager;
    }

    @Override // android.view.LayoutInflater.Factory2
    public final View onCreateView(View parent, String name, Context context, AttributeSet attributeSet) {
        boolean isFragmentClass;
        FragmentManagerImpl fragmentManagerImpl = this.fragmentHost;
        EmojiInputHelper emojiInputHelper = fragmentManagerImpl.fragmentStore;
        FragmentCreator fragmentCreator = fragmentManagerImpl.fragmentCreator;
        if (ContainerView.class.getName().equals(name)) {
            ContainerView containerView = new ContainerView(context, attributeSet);
            containerView.inflatedByFactory = true;
            // The XML class attribute takes priority; styled index 0 is read only when that
            // attribute is absent.
            String classAttribute = attributeSet.getClassAttribute();
            TypedArray attributes = context.obtainStyledAttributes(attributeSet, StyleableIds.containerAttrs);
            if (classAttribute == null) {
                classAttribute = attributes.getString(0);
            }
            String tag = attributes.getString(1);
            attributes.recycle();
            int id = containerView.getId();
            fragmentManagerImpl.ensureReady();
            if (classAttribute != null) {
                // The view needs a positive id to host a fragment; an id of 0 or below fails with
                // the class name, plus the tag when one is set, in the message.
                if (id <= 0) {
                    String tagSuffix = tag != null ? " with tag ".concat(tag) : "";
                    throw new IllegalStateException("FragmentContainerView must have an android:id to add Fragment " + classAttribute + tagSuffix);
                }
                context.getClassLoader();
                fragmentCreator.create(classAttribute);
                throw null;
            }
            // Without a class name, the container is returned only when fragmentStore's
            // closeAllToList comes back empty.
            Iterator it = emojiInputHelper.closeAllToList().iterator();
            if (it.hasNext()) {
                HookLogCode.releaseIfNonNull(it.next());
                throw null;
            }
            return containerView;
        }
        if ("fragment".equals(name)) {
            String attributeValue = attributeSet.getAttributeValue(null, "class");
            TypedArray fragmentAttributes = context.obtainStyledAttributes(attributeSet, StyleableIds.fragmentAttrs);
            // The class name comes from the plain class attribute first, then from styled index 0;
            // indexes 1 and 2 give the id (-1 when unset) and the tag.
            String className = attributeValue == null ? fragmentAttributes.getString(0) : attributeValue;
            int resourceId = fragmentAttributes.getResourceId(1, -1);
            String tag = fragmentAttributes.getString(2);
            fragmentAttributes.recycle();
            // A missing class name, a class that fails to load, or a class that is not a
            // FragmentBase all return null rather than throwing.
            if (className == null) {
                return null;
            }
            ClassLoader classLoader = context.getClassLoader();
            try {
                isFragmentClass = FragmentBase.class.isAssignableFrom(FragmentCreator.loadClass(classLoader, className));
            } catch (ClassNotFoundException unused) {
                isFragmentClass = false;
            }
            if (!isFragmentClass) {
                return null;
            }
            int parentId = parent != null ? parent.getId() : 0;
            // At least one identifier is required: a parent id other than -1, an android:id, or a
            // tag. A null parent counts as id 0, so it passes this check.
            if (parentId == -1 && resourceId == -1 && tag == null) {
                throw new IllegalArgumentException(attributeSet.getPositionDescription() + ": Must specify unique android:id, android:tag, or have a parent with an id for " + className);
            }
            if (resourceId != -1) {
                fragmentManagerImpl.ensureReady();
            }
            // When a tag is set, any non-null entry in the owner list stops inflation through
            // Logger.fail with a null result; otherwise each value in the delegate map is
            // released.
            if (tag != null) {
                ArrayList arrayList = (ArrayList) emojiInputHelper.owner;
                for (int i = arrayList.size() - 1; i >= 0; i--) {
                    if (arrayList.get(i) != null) {
                        Logger.fail();
                        return null;
                    }
                }
                for (Object obj : ((HashMap) emojiInputHelper.delegate).values()) {
                    HookLogCode.releaseIfNonNull(obj);
                }
            }
            if (parentId != -1) {
                fragmentManagerImpl.ensureReady();
            }
            context.getClassLoader();
            fragmentCreator.create(className);
            throw null;
        }
        return null;
    }

    @Override // android.view.LayoutInflater.Factory2
    public final View onCreateView(String name, Context context, AttributeSet attributeSet) {
        // The parentless form delegates with a null parent, which the fragment branch treats as
        // parent id 0.
        return onCreateView(null, name, context, attributeSet);
    }
}
