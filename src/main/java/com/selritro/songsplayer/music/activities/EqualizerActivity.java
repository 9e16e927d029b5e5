/*
 * Screen for the audio equalizer: an on/off switch in the toolbar menu, a bass boost slider, one
 * slider per band with frequency and level labels, and a preset spinner, all read through
 * EqualizerPrefs. onCreate builds the controls through initControls, and any exception there shows
 * an error toast and closes the screen. The switch lives in the options menu, which is normally
 * built after onCreate, so initEqualizerSwitch is called from both places. The initialized flag
 * lets only the first call with a non-null switch do the setup. Settings are saved to
 * EqualizerPrefs in onPause.
 */
package com.selritro.songsplayer.music.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selritro.songsplayer.music.R;

import java.util.Arrays;
import java.util.List;

import unnamed.EqualizerSwitchListener;
import unnamed.PresetSelectionListener;
import unnamed.BassBoostListener;
import unnamed.BandSeekListener;
import unnamed.EqualizerPrefs;
import unnamed.ViewThemer;

public class EqualizerActivity extends BaseActivity {


    public boolean initialized;

    /**
     * Null until onCreateOptionsMenu finds it in the menu item's action view.
     */
    public SwitchCompat equalizerSwitch;
    public Spinner presetsSpinner;

    public RelativeLayout bannerContainer;

    public boolean equalizerEnabled;

    public final void initEqualizerSwitch() {
        // On the call from onCreate the switch is normally still null, so the setup happens when
        // the menu is built.
        if (!initialized && equalizerSwitch != null) {
            equalizerEnabled = EqualizerPrefs.isEnabled();
            equalizerSwitch.setChecked(equalizerEnabled);

            LinearLayout equalizerLayout = findViewById(R.id.layout_equalizer);

            // With the equalizer off, every control in the layout is disabled to match the switch.
            setEnabledRecursive(equalizerLayout, equalizerEnabled);

            equalizerSwitch.setOnCheckedChangeListener(new EqualizerSwitchListener(this));

            initialized = true;
        }
    }

    public final void initControls() {
        try {
            initEqualizerSwitch();
            initBassBoost();
            initBands();
            updateBandLabels();
            initPresets();
        } catch (Exception e) {
            try {
                Toast.makeText(this, this.getString(R.string.error_to_load_equalizer), Toast.LENGTH_LONG).show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            finish();
            e.printStackTrace();

        }
    }

    public void loadBannerAd() {
        loadBanner(bannerContainer, getString(R.string.banner_id));
    }

    public final void setEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = ((ViewGroup) view).getChildAt(i);
                // Toolbar children are skipped along with their subtrees, so the toolbar stays
                // usable while the controls are disabled.
                if (v instanceof Toolbar) {
                    continue;
                }

                setEnabledRecursive(v, enabled);
            }
        }
    }


    public final void initBassBoost() {
        SeekBar bassBoostSlider = findViewById(R.id.bassboost_slider);
        bassBoostSlider.setMax(1000);
        // The saved value is used directly as progress; SeekBar clamps it into 0 to 1000.
        bassBoostSlider.setProgress(EqualizerPrefs.getBassBoost());

        bassBoostSlider.setOnSeekBarChangeListener(new BassBoostListener(this));

    }

    public final void initPresets() {
        presetsSpinner = findViewById(R.id.presets_spinner);

        String[] presetNames = EqualizerPrefs.getPresetNames(this);

        ArrayAdapter<String> presetsAdapter = new PresetAdapter(this, R.layout.item_spinner_equalizer, Arrays.asList(presetNames));
        presetsSpinner.setAdapter(presetsAdapter);
        try {
            // A saved preset index past the end of the list, for example 7 with 5 presets, selects
            // the last preset, index 4.
            if (EqualizerPrefs.getCurrentPreset() < presetsSpinner.getCount()) {
                presetsSpinner.setSelection(EqualizerPrefs.getCurrentPreset());
            } else {
                presetsSpinner.setSelection(presetsSpinner.getCount() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        presetsSpinner.setOnItemSelectedListener(new PresetSelectionListener(this));
    }

    public final void initBands() {
        ViewGroup layout = findViewById(R.id.equalizer_layout);
        short[] bandRange = EqualizerPrefs.getBandRange();
        // bandRange holds the minimum and maximum band level; when it is null no band views are
        // built, and updateBandLabels returns early for the same reason.
        if (bandRange == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);

        short bands = EqualizerPrefs.getBandCount();
        for (short i = 0; i < bands; i++) {
            View band = getLayoutInflater().inflate(R.layout.equalizer_slider, layout, false);

            SeekBar seekbar = band.findViewById(R.id.seek_bar);
            // The SeekBar starts at 0, so its range is shifted by the minimum: for levels from
            // -1500 to 1500 the max is 3000.
            seekbar.setMax(bandRange[1] - bandRange[0]);
            // The band index is stored as a Short tag so the listener can tell which band the
            // slider controls.
            seekbar.setTag(i);
            TextView textview = band.findViewById(R.id.level);

            seekbar.setOnSeekBarChangeListener(new BandSeekListener(this, bandRange, textview));

            // Inserting at index i puts the band views first in the layout, which updateBandLabels
            // depends on when it reads child i as band i.
            layout.addView(band, i, layoutParams);
        }
    }

    public final void updateBandLabels() {
        ViewGroup layout = findViewById(R.id.equalizer_layout);

        short[] bandRange = EqualizerPrefs.getBandRange();
        if (bandRange == null) {
            return;
        }

        short bands = EqualizerPrefs.getBandCount();
        for (short i = 0; i < bands; i++) {
            // Relies on initBands having already run, as initControls orders it.
            View band = layout.getChildAt(i);

            TextView frequency = band.findViewById(R.id.frequency);
            TextView level = band.findViewById(R.id.level);
            SeekBar seekbar = band.findViewById(R.id.seek_bar);

            int freq = EqualizerPrefs.getCenterFrequency(i);
            if (freq < 1000000) { // the frequency is in milliHertz; below 1 kHz it is displayed in Hz
                // For example 60000 mHz shows as 60Hz and 14000000 as 14kHz; integer division
                // drops the remainder, so 1500000 shows as 1kHz.
                frequency.setText(freq / 1000 + "Hz");
            } else { // in any other case it will be displayed in kHz
                frequency.setText(freq / 1000000 + "kHz");
            }
            short bandlevel = EqualizerPrefs.getBandLevel(i);
            // Reverses the shift made in initBands: level -300 with a minimum of -1500 gives
            // progress 1200.
            seekbar.setProgress(bandlevel - bandRange[0]);

            // Levels are in hundredths of a decibel and the division truncates toward zero: 1250
            // gives +12dB, -350 gives -3dB, and 50 gives +0dB.
            level.setText((bandlevel > 0 ? "+" : "") + bandlevel / 100 + "dB");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initialized = false;

        initControls();

        bannerContainer = findViewById(R.id.ll_banner_bottom);

        loadBannerAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.equalizer, menu);

        MenuItem item = menu.findItem(R.id.action_switch);
        View view = MenuItemCompat.getActionView(item);
        equalizerSwitch = view.findViewById(R.id.switch_button);

        initEqualizerSwitch();

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Saved before the activity leaves the foreground, so the settings persist even if the
        // process is killed afterwards.
        EqualizerPrefs.save(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewThemer.apply(this, findViewById(R.id.layout_equalizer));

    }

    class PresetAdapter extends ArrayAdapter<String> {
        public List<String> items;

        public PresetAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
            this.items = items;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on each call, both for the open dropdown and, below, for
            // the closed spinner.
            View view = getLayoutInflater().inflate(R.layout.item_dropdown_view_spinner, parent, false);
            ((TextView) view.findViewById(R.id.item_name_equalizer)).setText(items.get(position));
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_spinner_equalizer, parent, false);
            ((TextView) view.findViewById(R.id.item_name_equalizer)).setText(items.get(position));
            return view;
        }
    }
}
