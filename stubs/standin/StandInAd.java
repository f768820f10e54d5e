package standin;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

/**
 * Stand-in, not an ad network: what the four ad SDK stand-ins share for a full-screen ad. It loads
 * with no network (an empty id fails, any other id loads, reported on the next turn of the main
 * looper) and shows as a plain full-screen dialog with a close control.
 */
public abstract class StandInAd {
    private final Context context;
    private boolean loaded;

    protected StandInAd(Context context) {
        this.context = context;
    }

    protected abstract void onLoaded();

    protected abstract void onFailed();

    protected abstract void onClosed();

    protected final void load(String id) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = id != null && !id.isEmpty();
            if (loaded) {
                onLoaded();
            } else {
                onFailed();
            }
        });
    }

    public final boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded ad once; dismissing it reports closed.
     */
    protected final void present() {
        loaded = false;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Button close = new Button(context);
        close.setText("Ad: close X");
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(close);
        dialog.setOnDismissListener(d -> onClosed());
        dialog.show();
    }
}
