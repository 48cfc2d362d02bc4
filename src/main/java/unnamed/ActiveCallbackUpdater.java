/*
 * Implements Callback against an OnBackPressedDispatcher, and the kind fixed at construction
 * chooses what updateActiveCallback does. It reads the dispatcher's onBackPressedCallbacks list
 * directly and, for kind 0, writes the dispatcher's inProgressCallback field. Every path returns
 * Unit.INSTANCE.
 */
package unnamed;

import java.util.ListIterator;

import kotlin.Unit;

public final class ActiveCallbackUpdater implements Callback {
    public final int kind;
    public final androidx.activity.OnBackPressedDispatcher dispatcher;

    public ActiveCallbackUpdater(androidx.activity.OnBackPressedDispatcher dispatcher, int kind) {
        super();
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    /**
     * Scans from the end, so the most recently added enabled callback wins. kind 0 stores it in
     * inProgressCallback, which is null if none is enabled. Other kinds only perform the search.
     */
    @Override
    public final Object updateActiveCallback(Object event) {
        Unit result = Unit.INSTANCE;
        Object found = null;
        switch(this.kind) {
            case 0: {
                java.util.ArrayList callbacks = dispatcher.onBackPressedCallbacks;
                // Starting the iterator at size() places it after the last element, so hasPrevious
                // walks from newest to oldest. An empty list skips the loop and leaves found null.
                ListIterator iterator = callbacks.listIterator(callbacks.size());
                // last enabled callback, if any
                while(iterator.hasPrevious()) {
                    Object candidate = iterator.previous();
                    // Each element is cast to BackCallback, so the list must hold only that type.
                    if(((BackCallback) candidate).enabled) {
                        found = candidate;
                        break;
                    }
                }

                // Written even when found is null, which clears any earlier value.
                dispatcher.inProgressCallback = (BackCallback) found;
                return result;
            }
            default: {
                java.util.ArrayList callbacks = dispatcher.onBackPressedCallbacks;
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
