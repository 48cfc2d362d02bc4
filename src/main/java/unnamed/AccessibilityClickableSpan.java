/*
 * A ClickableSpan that, when clicked, asks the wrapped accessibility node to run the stored action
 * id, passing a Bundle whose ACCESSIBILITY_CLICKABLE_SPAN_ID entry names which span was clicked.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {
   public final int clickableSpanId;
   public final AccessibilityNodeInfoCompat nodeInfo;
   public final int clickableSpanActionId;

   public AccessibilityClickableSpan(int clickableSpanId, AccessibilityNodeInfoCompat nodeInfo, int clickableSpanActionId) {
      this.clickableSpanId = clickableSpanId;
      this.nodeInfo = nodeInfo;
      this.clickableSpanActionId = clickableSpanActionId;
   }

   @Override
   public final void onClick(View view) {
      Bundle arguments = new Bundle();
      arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.clickableSpanId);
      int action = this.clickableSpanActionId;
      // The clicked View is ignored; the action always runs on the node captured at construction.
      this.nodeInfo.info.performAction(action, arguments);
   }
}
