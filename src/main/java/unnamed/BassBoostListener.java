/*
 * Every change, from the user or from code, is stored and applied at once.
 */
package unnamed;

import android.widget.SeekBar;

import com.selritro.songsplayer.music.activities.EqualizerActivity;

/**
 * The bass boost slider's progress is the strength.
 */
public class BassBoostListener implements SeekBar.OnSeekBarChangeListener {
    public BassBoostListener(EqualizerActivity activity) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // EqualizerPrefs narrows the value to a short when it passes it to the effect.
        EqualizerPrefs.setBassBoost(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
