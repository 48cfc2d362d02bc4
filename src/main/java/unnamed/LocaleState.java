package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/** Class-wide counter the download notifications touch before choosing their language. */
public final class LocaleState {
    /**
     * One counter for every thread. It is atomic, so no lock is needed.
     */
    public static final AtomicLong counter = new AtomicLong();
}
