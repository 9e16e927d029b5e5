/*
 * Static fields mirror both the live audio effects and the "equalizer" preferences file. init
 * creates the effects, then reads the saved preset, band levels, bass strength and on switch, and
 * pushes each through its setter. save writes the same keys back. The setters always update the
 * static copy and touch an effect only when it exists, so the screens can read and write settings
 * even without effects. The band array's length follows the equalizer's band count, so init must
 * run before any band is read or set.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.util.Log;

/**
 * The equalizer's settings, kept in SharedPreferences and applied to the Equalizer and BassBoost
 * effects on the output mix (session 0). The effects are null when the device can't give them.
 */
public final class EqualizerPrefs {
    public static Equalizer equalizer;
    public static BassBoost bassBoost;

    private static boolean enabled;
    private static int bassBoostStrength;
    private static int currentPreset;
    /**
     * The level of each band in millibels.
     */
    private static short[] bandLevels = new short[0];

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("equalizer", Context.MODE_PRIVATE);
    }

    /**
     * Creates the effects and loads the saved settings into them.
     */
    public static void init(Context context) {
        try {
            // Both effects use priority 0 and session 0.
            equalizer = new Equalizer(0, 0);
            bassBoost = new BassBoost(0, 0);
        } catch (RuntimeException e) {
            Log.e("EqualizerPrefs", "effects", e);
            equalizer = null;
            bassBoost = null;
        }
        SharedPreferences prefs = prefs(context);
        // The preset is only recorded here; the saved band levels loaded next are what reach the
        // equalizer.
        currentPreset = prefs.getInt("preset", 0);
        // Sized after the effects exist; without an equalizer it has length 0 and the loop below
        // is skipped.
        bandLevels = new short[getBandCount()];
        for (short i = 0; i < bandLevels.length; i++) {
            // A missing key means 0 millibels for that band.
            setBandLevel(i, (short) prefs.getInt("band_" + i, 0));
        }
        setBassBoost(prefs.getInt("bass_boost", 0));
        // Switched on last, so the effects already hold the saved settings when they start.
        setEnabled(prefs.getBoolean("enabled", false));
    }

    public static void save(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit()
                .putBoolean("enabled", enabled)
                .putInt("bass_boost", bassBoostStrength)
                .putInt("preset", currentPreset);
        for (int i = 0; i < bandLevels.length; i++) {
            editor.putInt("band_" + i, bandLevels[i]);
        }
        // apply writes in the background and does not report failure.
        editor.apply();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
        if (equalizer != null) {
            equalizer.setEnabled(on);
            bassBoost.setEnabled(on);
        }
    }

    /**
     * The bass boost strength, 0 to 1000.
     */
    public static int getBassBoost() {
        return bassBoostStrength;
    }

    public static void setBassBoost(int strength) {
        bassBoostStrength = strength;
        if (bassBoost != null) {
            // Values from 0 to 1000 fit in a short unchanged.
            bassBoost.setStrength((short) strength);
        }
    }

    public static String[] getPresetNames(Context context) {
        // Without an equalizer this is an empty array, so the preset list shows nothing.
        String[] names = new String[equalizer == null ? 0 : equalizer.getNumberOfPresets()];
        for (short i = 0; i < names.length; i++) {
            names[i] = equalizer.getPresetName(i);
        }
        return names;
    }

    public static int getCurrentPreset() {
        return currentPreset;
    }

    /**
     * Applies the preset and takes the band levels it sets.
     */
    public static void usePreset(int preset) {
        currentPreset = preset;
        // The index is the same as the name's position in getPresetNames.
        equalizer.usePreset((short) preset);
        for (short i = 0; i < bandLevels.length; i++) {
            // The levels are read back so that the sliders and save hold what the preset set.
            bandLevels[i] = equalizer.getBandLevel(i);
        }
    }

    /**
     * The lowest and highest band level in millibels, or null without an equalizer.
     */
    public static short[] getBandRange() {
        return equalizer == null ? null : equalizer.getBandLevelRange();
    }

    public static short getBandCount() {
        return equalizer == null ? 0 : equalizer.getNumberOfBands();
    }

    /**
     * In milliHertz.
     */
    public static int getCenterFrequency(short band) {
        return equalizer.getCenterFreq(band);
    }

    public static short getBandLevel(short band) {
        return bandLevels[band];
    }

    public static void setBandLevel(short band, short level) {
        // The array index is the band number, which must be below getBandCount.
        bandLevels[band] = level;
        if (equalizer != null) {
            equalizer.setBandLevel(band, level);
        }
    }
}
