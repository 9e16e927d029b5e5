/*
 * The background is a drawable resource id stored by BackgroundClickListener.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.selritro.songsplayer.music.R;

public final class ViewThemer {
    /**
     * Puts the chosen background on the root view. With none chosen the view keeps its own.
     */
    public static void apply(Context context, View root) {
        int background = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.pref_background_key), 0);
        // getInt defaults to 0, which means no choice yet, so the view's layout background stays.
        if (background != 0) {
            root.setBackgroundResource(background);
        }
    }
}
