/*
 * Stores each slider move in EqualizerPrefs and updates the slider's dB label.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.selritro.songsplayer.music.activities.EqualizerActivity;

/**
 * A band slider, whose Short tag is its band: progress is the level's offset from the range's
 * minimum.
 */
public class BandSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final short[] bandRange;
    public final TextView level;

    public BandSeekListener(EqualizerActivity activity, short[] bandRange, TextView level) {
        this.bandRange = bandRange;
        this.level = level;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For example, with a range of [-1500, 1500], progress 2000 gives 500 millibels. fromUser
        // is not checked, so progress set from code is stored too.
        short bandLevel = (short) (progress + bandRange[0]);
        // The tag must be a boxed Short, or this cast throws.
        EqualizerPrefs.setBandLevel((Short) seekBar.getTag(), bandLevel);
        // As EqualizerActivity.updateBandLabels shows it.
        level.setText((bandLevel > 0 ? "+" : "") + bandLevel / 100 + "dB");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
