/*
 * Points at a value inside a NodeTree's reader by byte offset and reads it as a long whose
 * position depends on type.
 */
package unnamed;

public final class ParsedOffset {
   public final int type;
   public final NodeTree table;
   public final NodeTree tableCopy;
   public final int offset;

   public ParsedOffset(NodeTree table, int offset, int type) {
      this.type = type;
      this.table = table;
      // tableCopy always refers to the same object as table.
      this.tableCopy = table;
      this.offset = offset;
   }

   public final long readLong() {
      int type = this.type;
      int offset = this.offset;
      NodeTree table = this.table;
      ByteReader reader;
      // type 0 reads the value 4 bytes in, every other type 8 bytes in
      switch(type) {
      case 0:
         reader = table.reader;
         return reader.readUnsignedInt(offset + 4);
      default:
         reader = table.reader;
         return reader.readLong(offset + 8);
      }
   }
}
