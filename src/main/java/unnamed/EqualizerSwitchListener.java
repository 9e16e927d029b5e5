/*
 * Connected to the screen's on/off switch.
 */
package unnamed;

import android.widget.CompoundButton;

import com.selritro.songsplayer.music.R;
import com.selritro.songsplayer.music.activities.EqualizerActivity;

/**
 * Turns the equalizer on or off, and its controls with it.
 */
public class EqualizerSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final EqualizerActivity activity;

    public EqualizerSwitchListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        EqualizerPrefs.setEnabled(isChecked);
        // The screen's own flag is kept in step with EqualizerPrefs.
        activity.equalizerEnabled = isChecked;
        // The whole layout_equalizer subtree is passed, so every control in it follows the switch.
        activity.setEnabledRecursive(activity.findViewById(R.id.layout_equalizer), isChecked);
    }
}
