/*
 * The activity is kept only to reach its UI thread.
 */
package unnamed;

import android.view.View;

import com.selritro.songsplayer.music.activities.BaseActivity;

import ads.BannerView;

/**
 * The banner's load listener: the banner is shown once it has loaded.
 */
public class AdCallback implements BannerView.Listener {
    public final BaseActivity activity;

    public AdCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(BannerView banner) {
        // The visibility change is posted to the UI thread, since the view must be changed there.
        activity.runOnUiThread(() -> banner.setVisibility(View.VISIBLE));
    }
}
