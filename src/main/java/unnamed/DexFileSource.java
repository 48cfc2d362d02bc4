/*
 * Exposes dex images as named items, either one in-memory buffer (kind 0) or every dex found
 * inside a zip file (kind 1). For a zip, loadDexEntries opens the archive once and keeps the
 * entries whose content passes EntryVerifier. indexDexEntry then splits each kept entry into one
 * or more dex images, stored in the cache map in insertion order. getItems and openItem read from
 * that map.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class DexFileSource implements DexContainer {
   public final int kind;
   public final Object source;
   /**
    * Holds the DexBuffer for kind 0, or the name-to-source map for kind 1 once it is loaded.
    */
   public Object cache;

   public DexFileSource(File file) {
      this.kind = 1;
      this.source = file;
   }

   public DexFileSource(String name, DexBuffer buffer) {
      this.kind = 0;
      this.source = name;
      this.cache = buffer;
   }

   @Override
   public List getItems() throws IOException {
      switch (this.kind) {
         case 0:
            return Collections.singletonList((String)this.source);
         default:
            List items = new ArrayList(this.loadDexEntries().keySet());
            return items;
      }
   }

   @Override
   public DataSource openItem(String name) throws IOException {
      switch (this.kind) {
         case 0:
            // Any name other than the stored one yields null.
            return name.equals((String)this.source) ? new ByteArraySource(this, null, 0) : null;
         default:
            return (ByteArraySource)this.loadDexEntries().get(name);
      }
   }

   public Map loadDexEntries() throws IOException {
      LinkedHashMap entries = (LinkedHashMap)this.cache;
      if (entries != null) {
         return entries;
      }

      // Installed before reading, because indexDexEntry adds to this.cache directly.
      this.cache = new LinkedHashMap();

      ZipFile zip;
      try {
         zip = new ZipFile((File)this.source);
      } catch (IOException e) {
         throw new PatchException();
      }

      LinkedHashMap result;
      try {
         HashMap<String, ZipEntry> validEntries = new HashMap<>();
         Enumeration<? extends ZipEntry> enumeration = zip.entries();

         while (enumeration.hasMoreElements()) {
            ZipEntry entry = enumeration.nextElement();

            // Entries whose content is rejected are left out
            try (BufferedInputStream stream = new BufferedInputStream(zip.getInputStream(entry))) {
               // EntryVerifier sees only the stream, not the entry name, so entries of any name
               // may be kept.
               EntryVerifier.verify(stream);
            } catch (InvalidMagicException | RuntimeFailure | UnsupportedVersionException e) {
               continue;
            }

            validEntries.put(entry.getName(), entry);
         }

         // classes.dex, classes2.dex, ... come first, in their numbered order
         int index = 1;
         while (true) {
            // Stops at the first missing number. With classes.dex, classes2.dex and classes4.dex
            // present, classes4.dex is skipped here and indexed with the sorted rest.
            ZipEntry dexEntry = validEntries.remove(index == 1 ? "classes.dex" : "classes" + index + ".dex");
            if (dexEntry == null) {
               break;
            }

            this.indexDexEntry(zip, dexEntry);
            ++index;
         }

         ArrayList<String> names = new ArrayList<>(validEntries.keySet());
         Collections.sort(names);

         for (String name : names) {
            this.indexDexEntry(zip, validEntries.get(name));
         }

         result = (LinkedHashMap)this.cache;
      } catch (Throwable failure) {
         try {
            zip.close();
         } catch (Throwable closeFailure) {
            failure.addSuppressed(closeFailure);
         }

         // The first failure is rethrown with any close error attached as suppressed.
         throw failure;
      }

      zip.close();
      return result;
   }

   public void indexDexEntry(ZipFile zip, ZipEntry entry) throws IOException {
      entry.getCrc();

      try (InputStream stream = zip.getInputStream(entry)) {
         byte[] bytes = ModuleState.readAllBytes(stream);
         int offset = 0;
         int index = 0;

         // An entry may hold several dex files back to back
         while (offset < bytes.length) {
            int size;
            int end;
            int containerSize;
            try {
               DexBuffer header = new DexBuffer(null, bytes, 0, true, offset);
               size = header.fileSize;
               end = header.headerOffset + size;
               containerSize = header.containerSize;
            } catch (InvalidMagicException | RuntimeFailure | UnsupportedVersionException e) {
               // A header that fails to parse ends the scan, and the pieces already stored are
               // kept.
               break;
            }

            // This piece is the last one when its end reaches the container size read from its
            // header.
            boolean last = end >= containerSize;
            // A lone dex keeps the entry name. Pieces of a multi-dex entry are named entry/index,
            // for example classes.dex/0 and classes.dex/1.
            String name = entry.getName() + (index == 0 && last ? "" : "/" + index);
            ByteArraySource dexSource = new ByteArraySource(this, bytes, offset);
            ((LinkedHashMap)this.cache).put(name, dexSource);
            offset += size;
            if (last) {
               break;
            }

            ++index;
         }
      }
   }
}
