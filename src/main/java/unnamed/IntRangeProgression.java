/*
 * Immutable arithmetic progression of ints running from first toward last by a non-zero step. Last
 * is snapped onto the step grid at construction, so it is always reachable from first. Iteration
 * is delegated to IntProgressionIterator, and equals and hashCode treat every empty progression
 * alike.
 */
package unnamed;

import java.util.Iterator;

public final class IntRangeProgression implements Iterable {
   public final int first;
   public final int last;
   public final int step;

   public IntRangeProgression(int first, int last, int step) {
      if (step == 0) {
         Logger.fail("Step must be non-zero.");
         throw null;
      }
      if (step == Integer.MIN_VALUE) {
         Logger.fail("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
         throw null;
      }
      this.first = first;
      // Move the last element back so that it lies a whole number of steps from first.
      if (step > 0) {
         if (first < last) {
            // Example: first 1, last 9, step 3 gives lastRem 0 and firstRem 1, so diff is -1 and
            // becomes 2, and last moves to 7 (1, 4, 7).
            int lastMod = last % step;
            // Java's % keeps the sign of the dividend, so negative remainders are shifted into
            // 0..step-1 before they are compared.
            int lastRem = lastMod < 0 ? lastMod + step : lastMod;
            int firstMod = first % step;
            int diff = (lastRem - (firstMod < 0 ? firstMod + step : firstMod)) % step;
            last -= diff < 0 ? diff + step : diff;
         }
      } else {
         if (step >= 0) {
            Logger.fail("Step is zero.");
            throw null;
         }
         if (first > last) {
            // Example: first 10, last 1, step -4 gives negStep 4, firstRem 2 and lastRem 1, so
            // diff is 1 and last becomes 2 (10, 6, 2).
            int negStep = -step;
            int firstMod = first % negStep;
            int firstRem = firstMod < 0 ? firstMod + negStep : firstMod;
            int lastMod = last % negStep;
            int diff = (firstRem - (lastMod < 0 ? lastMod + negStep : lastMod)) % negStep;
            last += diff < 0 ? diff + negStep : diff;
         }
      }
      this.last = last;
      this.step = step;
   }

   static {
      new IntRangeProgression(1, 0, 1);
   }

   public final boolean equals(Object other) {
      if (other instanceof IntRangeProgression) {
         // Two empty progressions are equal whatever their bounds, and step is never compared.
         if (!isEmpty() || !((IntRangeProgression) other).isEmpty()) {
            IntRangeProgression progression = (IntRangeProgression) other;
            if (this.first != progression.first || this.last != progression.last) {
               return false;
            }
            return true;
         }
         return true;
      }
      return false;
   }

   public final int hashCode() {
      if (isEmpty()) {
         // Returning -1 for every empty progression keeps hashCode consistent with equals.
         return -1;
      }
      return (this.first * 31) + this.last;
   }

   public final boolean isEmpty() {
      // A descending progression (negative step) is empty only when first < last.
      return this.step > 0 ? this.first > this.last : this.first < this.last;
   }

   @Override
   public final Iterator iterator() {
      return new IntProgressionIterator(this.first, this.last, this.step);
   }

   public final String toString() {
      // Only the bounds are shown; the step is omitted.
      return this.first + ".." + this.last;
   }
}
