/*
 * Cancel handle that unregisters a BackCallback from an OnBackPressedDispatcher: it drops the
 * callback from the dispatcher's list and in-progress slot, removes itself from the callback, then
 * runs and clears the callback's factory.
 */
package unnamed;

public final class OnBackCancellable implements CancelHandle {
   public final androidx.activity.OnBackPressedDispatcher dispatcher;
   public final BackCallback callback;

   public OnBackCancellable(androidx.activity.OnBackPressedDispatcher dispatcher, BackCallback callback) {
      this.dispatcher = dispatcher;
      this.callback = callback;
   }

   @Override
   public final void cancel() {
      androidx.activity.OnBackPressedDispatcher dispatcher = this.dispatcher;
      BackCallback callback = this.callback;
      dispatcher.onBackPressedCallbacks.remove(callback);
      if (java.util.Objects.equals(dispatcher.inProgressCallback, callback)) {
         dispatcher.inProgressCallback = null;
      }

      callback.callbacks.remove(this);
      ValueProvider provider = callback.factory;
      if (provider != null) {
         provider.provide();
      }

      // With factory cleared, a second cancel skips provide.
      callback.factory = null;
   }
}
