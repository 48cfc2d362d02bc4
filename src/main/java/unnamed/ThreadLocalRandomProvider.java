package unnamed;

import java.util.Random;

public final class ThreadLocalRandomProvider extends RandomBase {
    public final KindLocal threadLocalRandom = new KindLocal(0);

    @Override
    public final Random getRandom() {
        // The cast assumes KindLocal holds a Random; any other value throws ClassCastException.
        Object obj = this.threadLocalRandom.get();
        return (Random) obj;
    }
}
