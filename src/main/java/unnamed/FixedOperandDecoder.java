/*
 * Decodes the six register fields of a five-register instruction straight from the dex bytes at
 * the instruction's offset, each byte holding two four-bit fields: byte 1 gives the count and G,
 * byte 4 gives D and C, byte 5 gives F and E, as in the Dalvik 35c layout. Low fields are masked
 * with 15 and high fields go through HookUtils.highNibble. Every getter reads the same byte
 * whatever variant holds.
 */
package unnamed;

public final class FixedOperandDecoder extends Instruction implements FiveRegInstruction {
   public final int variant;

   public FixedOperandDecoder(DexBuffer dex, Opcode property, int offset, int variant) {
      super(dex, property, offset);
      this.variant = variant;
   }

   @Override
   public final int getRegisterD() {
      int mode = this.variant;
      if (mode != 0) {
         int base = this.offset;
         DexBuffer source = this.key;
         // D takes the other half of the byte that getRegisterC masks.
         return HookUtils.highNibble(source.data.byteAt(base + 4));
      } else {
         int base = this.offset;
         DexBuffer source = this.key;
         return HookUtils.highNibble(source.data.byteAt(base + 4));
      }
   }

   @Override
   public final int getRegisterCount() {
      int mode = this.variant;
      if (mode != 0) {
         int base = this.offset;
         DexBuffer source = this.key;
         // The register count comes from the same byte as G, read at offset+1.
         return HookUtils.highNibble(source.data.byteAt(base + 1));
      } else {
         int base = this.offset;
         DexBuffer source = this.key;
         return HookUtils.highNibble(source.data.byteAt(base + 1));
      }
   }

   @Override
   public final int getRegisterG() {
      int mode = this.variant;
      int value;
      if (mode != 0) {
         int base = this.offset;
         value = this.key.data.byteAt(base + 1);
      } else {
         int base = this.offset;
         value = this.key.data.byteAt(base + 1);
      }

      // Only the low four bits are kept: a byte 0x5A at offset+1 gives G = 10.
      return value & 15;
   }

   @Override
   public final int getRegisterC() {
      int mode = this.variant;
      int value;
      if (mode != 0) {
         int base = this.offset;
         value = this.key.data.byteAt(base + 4);
      } else {
         int base = this.offset;
         value = this.key.data.byteAt(base + 4);
      }

      return value & 15;
   }

   @Override
   public final int getRegisterF() {
      int mode = this.variant;
      if (mode != 0) {
         int base = this.offset;
         DexBuffer source = this.key;
         return HookUtils.highNibble(source.data.byteAt(base + 5));
      } else {
         int base = this.offset;
         DexBuffer source = this.key;
         return HookUtils.highNibble(source.data.byteAt(base + 5));
      }
   }

   @Override
   public final int getRegisterE() {
      int mode = this.variant;
      int value;
      if (mode != 0) {
         int base = this.offset;
         value = this.key.data.byteAt(base + 5);
      } else {
         int base = this.offset;
         value = this.key.data.byteAt(base + 5);
      }

      return value & 15;
   }
}
