package unnamed;

import android.widget.Toast;

/** Marks a toast request as no longer pending once the toast has been shown. */
public final class ToastCallback extends Toast.Callback {
    public final ToastRequest request;

    public ToastCallback(ToastRequest request) {
        this.request = request;
    }

    @Override
    public void onToastShown() {
        request.state.set(false);
    }
}
