package unnamed;

/**
 * Undoes one callback registration and runs its provider at most once.
 */
public final class OnBackCancellable implements CancelHandle {
   public final androidx.activity.b dispatcher;
   public final BackCallback callback;

   public OnBackCancellable(androidx.activity.b dispatcher, BackCallback callback) {
      this.dispatcher = dispatcher;
      this.callback = callback;
   }

   @Override
   public final void cancel() {
      androidx.activity.b dispatcher = this.dispatcher;
      BackCallback callback = this.callback;
      dispatcher.b.remove(callback);
      // c is cleared only when it refers to this callback.
      if (java.util.Objects.equals(dispatcher.c, callback)) {
         dispatcher.c = null;
      }

      callback.callbacks.remove(this);
      ValueProvider provider = callback.factory;
      if (provider != null) {
         provider.provide();
      }

      // Nulling the provider makes a second cancel() skip provide().
      callback.factory = null;
   }
}
