package unnamed;

import java.util.ArrayList;

/** Keeps classes that have exactly one listener method for the given event types. */
public final class ListenerClassFilter implements ClassPredicate {
    public final ArrayList eventTypes;

    public ListenerClassFilter(ArrayList eventTypes) {
        // The list is kept, not copied, so later changes to it change what matches.
        this.eventTypes = eventTypes;
    }

    @Override
    public boolean matches(Class cls) {
        // A class is kept only when exactly one listener method is found.
        return MediaHooks.findListenerMethod(cls, eventTypes) != null;
    }
}
