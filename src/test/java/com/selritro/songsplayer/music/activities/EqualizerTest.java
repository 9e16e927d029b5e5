/*
 * Drives EqualizerActivity under Robolectric against a fake device equalizer placed in the static
 * EqualizerPrefs.equalizer before every test. The screen must build one row per band and one
 * spinner item per preset, and the switch must enable the effect and its controls together.
 * Sliders and presets must write to the effects, settings saved on pause must come back, a missing
 * effect must leave an empty screen, and screens must share one banner. Statics are reset around
 * each test because they outlive it.
 */
package com.selritro.songsplayer.music.activities;

import android.app.Application;
import android.media.audiofx.Equalizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selritro.songsplayer.music.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AdConfig;
import unnamed.BannerHolder;
import unnamed.EqualizerPrefs;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A device's equalizer: five bands from -15 to +15 dB; presets Flat and Rock (every band +3 dB).
     */
    private static Equalizer deviceEqualizer() {
        // Session 0, priority 0; the anonymous subclass replaces the preset methods so presets
        // need no real effect.
        Equalizer equalizer = new Equalizer(0, 0) {
            // Set after the constructor, which so reads no preset names from the effect.
            final short presets = 2;

            public short getNumberOfPresets() {
                return presets;
            }

            public String getPresetName(short preset) {
                return preset == 0 ? "Flat" : "Rock";
            }

            public void usePreset(short preset) {
                super.usePreset(preset);
                for (short band = 0; band < 5; band++) {
                    // Levels are in millibels: Flat (0) sets every band to 0, and Rock (1) sets
                    // every band to 300, which the screen shows as +3dB.
                    setBandLevel(band, (short) (preset * 300));
                }
            }
        };
        // The range is in millibels, so -1500 to 1500 is 15 dB either way; centre frequencies are
        // in milliHertz, so band 0 is 60 Hz and band 4 is 3600 Hz, which the screen labels 3kHz.
        equalizer.setParameter(new int[]{Equalizer.PARAM_LEVEL_RANGE}, new short[]{-1500, 1500});
        equalizer.setParameter(new int[]{Equalizer.PARAM_CENTER_FREQ, 0}, new int[]{60000});
        equalizer.setParameter(new int[]{Equalizer.PARAM_CENTER_FREQ, 4}, new int[]{3600000});
        return equalizer;
    }

    @Before
    public void device() {
        EqualizerPrefs.equalizer = deviceEqualizer();
        BannerHolder.adView = null;
    }

    @After
    public void adsOn() {
        // Ads are switched back on because the banner test turns them off and the flag is static.
        AdConfig.enabled = true;
    }

    private static View band(EqualizerActivity screen, int band) {
        return ((ViewGroup) screen.findViewById(R.id.equalizer_layout)).getChildAt(band);
    }

    private static SeekBar slider(EqualizerActivity screen, int band) {
        return band(screen, band).findViewById(R.id.seek_bar);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithItsControls() {
        EqualizerActivity screen = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        assertFalse(screen.equalizerSwitch.isChecked());
        assertEquals(5, ((ViewGroup) screen.findViewById(R.id.equalizer_layout)).getChildCount());
        assertEquals("60Hz", text(band(screen, 0), R.id.frequency));
        assertEquals("3kHz", text(band(screen, 4), R.id.frequency));
        assertEquals("0dB", text(band(screen, 2), R.id.level));
        // 1000 is the top of BassBoost's strength range, and the progress is passed on as the
        // strength unchanged.
        assertEquals(1000, ((SeekBar) screen.findViewById(R.id.bassboost_slider)).getMax());
        assertEquals(2, screen.presetsSpinner.getCount());
        assertEquals("Rock", screen.presetsSpinner.getItemAtPosition(1));
    }

    @Test
    public void switchTurnsTheEffectAndTheControlsOnAndOff() {
        EqualizerActivity screen = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        View slider = slider(screen, 0);
        assertFalse(slider.isEnabled());
        screen.equalizerSwitch.setChecked(true);
        assertTrue(EqualizerPrefs.equalizer.getEnabled());
        assertTrue(slider.isEnabled());
        screen.equalizerSwitch.setChecked(false);
        assertFalse(EqualizerPrefs.bassBoost.getEnabled());
        assertFalse(screen.findViewById(R.id.presets_spinner).isEnabled());
    }

    @Test
    public void slidersAndPresetsSetTheEffect() {
        EqualizerActivity screen = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        // Progress counts from the bottom of the range: 2100 + (-1500) = 600 millibels, shown as
        // +6dB.
        slider(screen, 1).setProgress(2100);
        assertEquals(600, EqualizerPrefs.equalizer.getBandLevel((short) 1));
        assertEquals("+6dB", text(band(screen, 1), R.id.level));
        ((SeekBar) screen.findViewById(R.id.bassboost_slider)).setProgress(700);
        assertEquals(700, EqualizerPrefs.bassBoost.getRoundedStrength());

        // Calls the listener directly; position 1 is Rock, whose 300 millibels the screen copies
        // back to every row, so band 4's slider moves to 300 + 1500 = 1800.
        screen.presetsSpinner.getOnItemSelectedListener().onItemSelected(screen.presetsSpinner, null, 1, 1);
        assertEquals(1, EqualizerPrefs.equalizer.getCurrentPreset());
        assertEquals("+3dB", text(band(screen, 1), R.id.level));
        assertEquals(1800, slider(screen, 4).getProgress());
    }

    @Test
    public void settingsSavedOnLeavingAreLoadedAtTheNextStart() {
        ActivityController<EqualizerActivity> controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        EqualizerActivity screen = controller.get();
        screen.equalizerSwitch.setChecked(true);
        slider(screen, 1).setProgress(900);
        ((SeekBar) screen.findViewById(R.id.bassboost_slider)).setProgress(400);
        // Pausing saves the settings; init must not return the changes made after this, and must
        // instead restore the saved 400 and -600 (progress 900 - 1500).
        controller.pause();
        EqualizerPrefs.setEnabled(false);
        EqualizerPrefs.setBassBoost(0);
        EqualizerPrefs.setBandLevel((short) 1, (short) 0);

        EqualizerPrefs.init(app);
        assertEquals(400, EqualizerPrefs.bassBoost.getRoundedStrength());
        assertEquals(-600, EqualizerPrefs.equalizer.getBandLevel((short) 1));
        // A fresh fake effect starts flat, so the next screen can show -6dB and 400 only by
        // loading the saved settings.
        EqualizerPrefs.equalizer = deviceEqualizer();
        screen = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        assertTrue(screen.equalizerSwitch.isChecked());
        assertEquals("-6dB", text(band(screen, 1), R.id.level));
        assertEquals(400, ((SeekBar) screen.findViewById(R.id.bassboost_slider)).getProgress());
    }

    @Test
    public void withoutTheEffectTheScreenOpensWithoutBands() {
        // With no effect the screen must still open, with no band rows and an empty preset
        // spinner.
        EqualizerPrefs.equalizer = null;
        EqualizerActivity screen = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.equalizer_layout)).getChildCount());
        assertEquals(0, screen.presetsSpinner.getCount());
    }

    @Test
    public void oneBannerIsSharedByTheScreensUnlessAdsAreOff() {
        ViewGroup first = Robolectric.buildActivity(EqualizerActivity.class).setup().get().findViewById(R.id.ll_banner_bottom);
        // The banner is a BannerView, a TextView that shows Ad: and its unit key once loaded.
        TextView banner = (TextView) first.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad: equalizer-banner", banner.getText().toString());
        ViewGroup second = Robolectric.buildActivity(EqualizerActivity.class).setup().get().findViewById(R.id.ll_banner_bottom);
        // The second screen takes the same view and the first loses it, as a view can have only
        // one parent.
        assertSame(banner, second.getChildAt(0));
        assertEquals(0, first.getChildCount());

        // With the shared banner cleared and ads off, building a screen must not create a new one.
        BannerHolder.adView = null;
        AdConfig.enabled = false;
        Robolectric.buildActivity(EqualizerActivity.class).setup();
        assertNull(BannerHolder.adView);
    }
}
