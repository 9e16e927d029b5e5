/*
 * Checks the background chooser and the saved theme under Robolectric. The chooser's grid shows
 * six backgrounds, a tapped cell stores its background and finishes the chooser, and screens built
 * afterwards paint that background. A stored theme number picks the primary colour of the day or
 * night style. Colours are compared by the top-left pixel of a bitmap drawable.
 */
package com.selritro.songsplayer.music.activities;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.GridView;
import android.widget.ImageView;

import com.selritro.songsplayer.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * Expected top-left pixel of each background, in grid order.
     */
    private static final int[] COLOURS = {0xFFC62828, 0xFF1565C0, 0xFF2E7D32, 0xFF6A1B9A, 0xFF00838F, 0xFFFF8F00};
    private final Application app = RuntimeEnvironment.getApplication();

    private ChooseBackgroundActivity openChooser() {
        return Robolectric.buildActivity(ChooseBackgroundActivity.class, new Intent(app, ChooseBackgroundActivity.class))
                .setup().get();
    }

    private static int colour(Drawable drawable) {
        // Any drawable that is not a BitmapDrawable throws ClassCastException here.
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    /**
     * A null preference leaves the default untouched; commit writes synchronously so the activity
     * built next reads the value, and value.data is the resolved colorPrimary.
     */
    private int colourPrimary(Integer themePreference) {
        if (themePreference != null) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putInt(app.getString(R.string.pref_theme_key), themePreference).commit();
        }
        EqualizerActivity screen = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        TypedValue value = new TypedValue();
        screen.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void chooserShowsEachBackgroundInItsCell() {
        ChooseBackgroundActivity chooser = openChooser();
        assertNotNull(chooser.getActionBar());
        GridView grid = chooser.findViewById(R.id.gridview_bg_preview);
        assertEquals(6, grid.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            ImageView cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.bg_preview);
            assertEquals(COLOURS[i], colour(cell.getDrawable()));
        }
    }

    @Test
    public void tappedBackgroundIsShownBehindTheScreens() {
        ChooseBackgroundActivity chooser = openChooser();
        GridView grid = chooser.findViewById(R.id.gridview_bg_preview);
        // Clicks the cell view itself, so the cell's own listener must handle the choice.
        grid.getAdapter().getView(2, null, grid).performClick();
        assertTrue(chooser.isFinishing());

        EqualizerActivity equalizer = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        // Two new screens both show the third background, so the choice is stored rather than held
        // by the chooser.
        assertEquals(COLOURS[2], colour(equalizer.findViewById(R.id.layout_equalizer).getBackground()));
        assertEquals(COLOURS[2], colour(openChooser().findViewById(R.id.layout_main).getBackground()));
    }

    @Test
    public void savedThemePicksItsLightStyleByDay() {
        assertEquals(0xFF37474F, colourPrimary(null));
        assertEquals(0xFF42A5F5, colourPrimary(2));
        // Any other value keeps the manifest's theme.
        assertEquals(0xFF263238, colourPrimary(7));
    }

    /**
     * The night qualifier selects night resources, so the same preference should resolve to its
     * dark style.
     */
    @Test
    @Config(qualifiers = "night")
    public void savedThemePicksItsDarkStyleByNight() {
        assertEquals(0xFF455A64, colourPrimary(1));
    }
}
