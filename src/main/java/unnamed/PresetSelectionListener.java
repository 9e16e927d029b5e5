/*
 * The spinner's position is used directly as the preset index.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.selritro.songsplayer.music.activities.EqualizerActivity;

/**
 * Uses the chosen preset and shows its band levels. The spinner reports its first selection by
 * itself; when that is the current preset, the saved band levels are kept.
 */
public class PresetSelectionListener implements AdapterView.OnItemSelectedListener {
    public final EqualizerActivity activity;

    public PresetSelectionListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Equal to the current preset also when the user reselects it, so that choice changes
        // nothing either.
        if (position != EqualizerPrefs.getCurrentPreset()) {
            EqualizerPrefs.usePreset(position);
            // Called after usePreset, so the labels show the preset's levels.
            activity.updateBandLabels();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
