package unnamed;

import java.util.ListIterator;

import kotlin.Unit;

public final class ActiveCallbackUpdater implements Callback {
    public final int kind;
    public final androidx.activity.b state;

    public ActiveCallbackUpdater(androidx.activity.b state, int kind) {
        super();
        this.kind = kind;
        this.state = state;
    }

    /**
     * Scans from the end, so the most recently added enabled callback wins. kind 0 stores it in c,
     * which is null if none is enabled. Other kinds only perform the search.
     */
    @Override
    public final Object updateActiveCallback(Object event) {
        Unit result = Unit.a;
        Object found = null;
        androidx.activity.b dispatcher = this.state;
        switch(this.kind) {
            case 0: {
                java.util.ArrayList callbacks = dispatcher.b;
                ListIterator iterator = callbacks.listIterator(callbacks.size());
                // last enabled callback, if any
                while(iterator.hasPrevious()) {
                    Object candidate = iterator.previous();
                    if(((BackCallback) candidate).enabled) {
                        found = candidate;
                        break;
                    }
                }

                dispatcher.c = (BackCallback) found;
                return result;
            }
            default: {
                java.util.ArrayList callbacks = dispatcher.b;
                ListIterator iterator = callbacks.listIterator(callbacks.size());
                while(iterator.hasPrevious()) {
                    Object candidate = iterator.previous();
                    if(((BackCallback) candidate).enabled) {
                        found = candidate;
                        break;
                    }
                }

                return result;
            }
        }
    }
}
