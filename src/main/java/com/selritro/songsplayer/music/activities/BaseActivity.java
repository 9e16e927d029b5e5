/*
 * Base for the app's activities. It picks one of three colour schemes from preferences, each in a
 * light or dark variant, and applies it before the window is built. It can also place one shared
 * banner ad view into a given container. onSetupDone is an empty hook.
 */
package com.selritro.songsplayer.music.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.selritro.songsplayer.music.R;

import unnamed.AdConfig;
import unnamed.AdFactory;
import unnamed.AdCallback;
import unnamed.ActivityCallbacks;
import unnamed.BannerHolder;
import unnamed.ThemeAware;
import unnamed.ThemeUtils;

public abstract class BaseActivity extends AppCompatActivity implements ThemeAware, ActivityCallbacks.Listener {

    public void loadBanner(ViewGroup container, String key) {
        if (AdConfig.enabled) {
            // The banner view is kept in the static BannerHolder and reused, so it is created once
            // and then attached to the containers of later activities.
            if (BannerHolder.adView != null) {
                AdFactory.attach(container, BannerHolder.adView);
            } else {
                BannerHolder.adView = AdFactory.create(this, key, new AdCallback(this));
                AdFactory.attach(container, BannerHolder.adView);
            }
        }
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    public void applyTheme() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isDark = ThemeUtils.isDark(this);
        // An unset preference counts as 0; any value other than 0, 1 or 2 skips setTheme and
        // leaves the manifest theme in place.
        switch (prefs.getInt(getString(R.string.pref_theme_key), 0)) {
            case 0:
                setTheme(isDark ? R.style.AppThemeDarkBlueGreyDark : R.style.AppThemeDarkBlueGreyLight);
                break;
            case 1:
                setTheme(isDark ? R.style.AppThemeBlueGreyDark : R.style.AppThemeBlueGreyLight);
                break;
            case 2:
                setTheme(isDark ? R.style.AppThemeBlueDark : R.style.AppThemeBlueLight);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate so the theme is in force when the window and
        // its views are created.
        applyTheme();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSetupDone() {

    }
}
