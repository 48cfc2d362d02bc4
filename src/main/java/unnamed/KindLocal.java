/*
 * Thread-local giving each thread its own Random when kind is 0, otherwise its own 256-char
 * buffer.
 */
package unnamed;

import java.util.Random;

public final class KindLocal extends ThreadLocal {
        public final int kind;
        public KindLocal(int kind) { this.kind = kind; }
        @Override public final Object initialValue() {
            return kind == 0 ? new Random() : new char[256];
        }
    }
