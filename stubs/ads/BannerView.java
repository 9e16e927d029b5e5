/*
 * A TextView banner whose load call sets its text and runs the listener synchronously.
 */
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for an ad network's banner view: no ad network can be reached, so this banner shows
 * its ad unit key as plain text and reports itself loaded as soon as it is asked to load.
 */
public class BannerView extends TextView {

    public interface Listener {
        void onAdLoaded(BannerView banner);
    }

    private final String adUnitId;
    private Listener listener;

    public BannerView(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        setText("Ad: " + adUnitId);
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }
}
