package unnamed;

import java.util.concurrent.ThreadFactory;

/** Makes the background-priority thread that loads font requests. */
public final class LoaderThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        // Every thread gets the same name. PriorityThread sets its priority.
        return new PriorityThread(runnable, "fonts-androidx");
    }
}
