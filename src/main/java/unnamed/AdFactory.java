/*
 * Builds the ad banner and moves it between screens.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ads.BannerView;

public final class AdFactory {
    /**
     * A hidden banner for the ad unit key, which shows itself through the callback once loaded.
     */
    public static BannerView create(Activity activity, String key, AdCallback callback) {
        BannerView banner = new BannerView(activity, key);
        // The banner starts out GONE, so it takes no space until AdCallback shows it after
        // loading.
        banner.setVisibility(View.GONE);
        banner.setListener(callback);
        banner.load();
        return banner;
    }

    /**
     * Moves the banner from the screen that held it into this container.
     */
    public static void attach(ViewGroup container, BannerView banner) {
        // A view can have only one parent, so addView would throw while the banner still sits in
        // the previous screen's container.
        if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        container.addView(banner);
    }
}
