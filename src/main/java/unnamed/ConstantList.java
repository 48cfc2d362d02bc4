/*
 * Immutable record of three strings and a list of strings, read through the MethodRef getters. The
 * label is returned as the defining class, the subtitle as the name, the entries as the parameter
 * types and the description as the return type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ConstantList extends MethodRef {
   public final String label;
   public final String subtitle;
   public final List entries;
   public final String description;

   public ConstantList(String label, String subtitle, String description, List list) {
      this.label = label;
      this.subtitle = subtitle;
      // A null list gives an empty list. Otherwise every element must be a non-null CharSequence
      // for the cast and the toString call to succeed.
      List entries = Collections.EMPTY_LIST;
      if (list != null) {
         Iterator iterator = list.iterator();

         while(true) {
            if (!iterator.hasNext()) {
               // When every element is already a String, the given list is wrapped rather than
               // copied, so later changes to it show through.
               entries = Collections.unmodifiableList(list);
               break;
            }

            if (!((CharSequence)iterator.next() instanceof String)) {
               // At the first non-String element, the scan restarts and every element is converted
               // with toString into a new list.
               iterator = list.iterator();

               ArrayList contents = new ArrayList();

               while(iterator.hasNext()) {
                  contents.add(((CharSequence)iterator.next()).toString());
               }

               entries = Collections.unmodifiableList(contents);
               break;
            }
         }
      }

      this.entries = entries;
      this.description = description;
   }

   @Override
   public final String getDefiningClass() {
      return this.label;
   }

   @Override
   public final String getName() {
      return this.subtitle;
   }

   @Override
   public final List getParameterTypes() {
      return this.entries;
   }

   @Override
   public final String getReturnType() {
      return this.description;
   }
}
