/*
 * Delivers a ProbeResult by kind: kind 0 passes it to an EmojiInputHelper, and any other kind
 * treats the payload as a request key and fans the result out to every callback waiting on that
 * key in ProbeLoader.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public final class ResultCallback {
   public final int kind;
   public final Object payload;

   public ResultCallback(int kind, Object payload) {
      this.kind = kind;
      this.payload = payload;
   }

   public final void deliver(Object value) {
      switch (this.kind) {
         case 0:
            ProbeResult probe = (ProbeResult) value;
            if (probe == null) {
               // A null result is replaced with ProbeResult(-3) so the helper always receives an
               // object.
               probe = new ProbeResult(-3);
            }

            ((EmojiInputHelper) this.payload).onTypefaceResult(probe);
            return;
         default:
            ProbeResult result = (ProbeResult) value;
            ArrayList callbacks;
            synchronized(ProbeLoader.lock) {
               HashMap pending = ProbeLoader.pendingRequests;
               callbacks = (ArrayList)pending.getOrDefault((String) this.payload, null);
               if (callbacks == null) {
                  return;
               }

               // The list is taken out under the lock and run outside it, so a later result for
               // the same key finds nothing; callbacks run in list order.
               pending.remove((String) this.payload);
            }

            int index = 0;

            while (true) {
               if (index >= callbacks.size()) {
                  return;
               }

               ((ResultCallback) callbacks.get(index)).deliver(result);
               ++index;
            }
      }
   }
}
