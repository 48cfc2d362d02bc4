/*
 * Runnable that performs one of two deferred actions on a dropdown owner, chosen by mode. Mode 0
 * hides the list selection and requests a relayout. Any other mode re-shows the popup when the
 * list holds more items than it shows. A null list makes either mode do nothing.
 */
package unnamed;

public final class DropdownRunnable implements Runnable {
   public final int mode;
   public final DropdownOwner owner;

   public DropdownRunnable(DropdownOwner owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override // java.lang.Runnable
   public final void run() {
      switch (this.mode) {
         case 0:
            DropdownList dropdownList = this.owner.list;
            if (dropdownList != null) {
               dropdownList.setListSelectionHidden(true);
               dropdownList.requestLayout();
               return;
            }
            return;
         default:
            DropdownList list = this.owner.list;
            if (list != null) {
               // Re-show happens only after layout, when the count exceeds the children on screen
               // and no more than visibleLimit children are shown; input method mode 2 is set
               // before show.
               if (list.isLaidOut() && this.owner.list.getCount() > this.owner.list.getChildCount() && this.owner.list.getChildCount() <= this.owner.visibleLimit) {
                  this.owner.popup.setInputMethodMode(2);
                  this.owner.show();
                  return;
               }
            }
            return;
      }
   }
}
