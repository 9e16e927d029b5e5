/*
 * Each item of the chooser's adapter gets one listener, fixed to its position.
 */
package unnamed;

import android.preference.PreferenceManager;
import android.view.View;

import com.selritro.songsplayer.music.R;
import com.selritro.songsplayer.music.activities.ChooseBackgroundActivity;

/**
 * Saves the tapped background as the chosen one and closes the chooser.
 */
public class BackgroundClickListener implements View.OnClickListener {
    public final ChooseBackgroundActivity activity;
    public final int position;

    public BackgroundClickListener(ChooseBackgroundActivity.BackgroundAdapter adapter, int position) {
        // The adapter's context must be the ChooseBackgroundActivity, or this cast throws.
        this.activity = (ChooseBackgroundActivity) adapter.context;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The drawable resource id at this position is stored under the background key, where
        // ViewThemer reads it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt(activity.getString(R.string.pref_background_key), activity.backgroundIds[position])
                .apply();
        activity.finish();
    }
}
