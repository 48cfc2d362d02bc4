package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Yields first, first+step, … up to last inclusive, for example (1, 7, 3) gives 1, 4, 7. last must
 * lie on the progression because the end test is equality.
 */
public final class IntProgressionIterator implements Iterator {
    public final int b;
    public final int c;
    public boolean d;
    public int e;

    public IntProgressionIterator(int first, int last, int step) {
        this.b = step;
        this.c = last;
        boolean hasElements = false;
        // The progression is empty when the step points away from last. Then e starts at last and
        // d is false.
        if (step > 0 ? first <= last : first >= last) {
            hasElements = true;
        }
        this.d = hasElements;
        this.e = hasElements ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return this.d;
    }

    @Override
    public final Object next() {
        int value = this.e;
        // Returning last clears d, so the following call throws.
        if (value == this.c) {
            if (!this.d) {
                throw new NoSuchElementException();
            }
            this.d = false;
        } else {
            this.e = this.b + value;
        }
        return value;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
