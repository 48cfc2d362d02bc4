/*
 * Read-only Map.Entry pairing any key with a Short; setValue always throws, and equals and
 * hashCode are not overridden, so entries compare by identity.
 */
package unnamed;

import java.util.Map;

public final class ShortEntry implements Map.Entry {
   public final Object key;
   public final Short value;

   public ShortEntry(Object key, Short value) {
      this.key = key;
      this.value = value;
   }

   @Override
   public final Object getKey() {
      return this.key;
   }

   @Override
   public final Object getValue() {
      return this.value;
   }

   @Override
   public final Object setValue(Object value) {
      throw new UnsupportedOperationException();
   }
}
