package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in, not an ad network: the banner the four ad SDK stand-ins share, a plain view that reads
 * "Ad". It loads with no network: an empty id fails and hides the view on the next turn of the
 * main looper, any other id loads.
 */
public abstract class StandInBanner extends TextView {

    protected StandInBanner(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 224, 130));
        setMinHeight(120);
    }

    protected abstract void onFailed();

    protected final void load(String id) {
        if (id == null || id.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                setVisibility(View.GONE);
                onFailed();
            });
        }
    }
}
