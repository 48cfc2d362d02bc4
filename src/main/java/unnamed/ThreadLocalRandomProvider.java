/*
 * getRandom returns the Random held in its KindLocal field, which is created with kind 0.
 */
package unnamed;

import java.util.Random;

public final class ThreadLocalRandomProvider extends RandomBase {
    public final KindLocal threadLocalRandom = new KindLocal(0);

    @Override
    public final Random getRandom() {
        return (Random) this.threadLocalRandom.get();
    }
}
