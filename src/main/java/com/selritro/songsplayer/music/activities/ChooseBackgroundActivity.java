/*
 * Shows the six bundled background drawables as a grid of previews. Tapping a cell hands its
 * position to a BackgroundClickListener. The adapter reads the enclosing activity's backgroundIds,
 * so both the grid size and the image in each cell come from that array. The home button acts like
 * the back key, and themed colours are applied again on each resume.
 */
package com.selritro.songsplayer.music.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.selritro.songsplayer.music.R;
import com.selritro.songsplayer.music.widgets.RectangleImageView;

import unnamed.ImageRequest;
import unnamed.ImageLoader;
import unnamed.BackgroundClickListener;
import unnamed.ViewThemer;

@SuppressLint("NewApi")
public class ChooseBackgroundActivity extends Activity {

    public int[] backgroundIds = new int[]{
            R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView; the action bar feature is requested so
        // getActionBar has a bar to return.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getActionBar().setHomeButtonEnabled(true);
        setContentView(R.layout.activity_choose_background);

        GridView gridview = findViewById(R.id.gridview_bg_preview);
        gridview.setAdapter(new BackgroundAdapter(this));
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        // Returns true for every item, so any menu selection counts as handled, not only the home
        // button.
        return true;

    }

    public class BackgroundAdapter extends BaseAdapter {
        public Context context;

        public BackgroundAdapter(Context ctx) {
            this.context = ctx;
        }

        @Override
        public int getCount() {
            return backgroundIds.length;
        }

        @Override
        public Integer getItem(int position) {
            // Callers get the position, for example 2 for the third cell, not the drawable id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        // inflates or reuses a preview cell and loads the background at the given position into it
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled cells are reused as they are; the image load and click listener below are
            // set on every call, so a reused cell is updated for its new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.gridview_background_item, parent, false);
            }

            RectangleImageView imageview = convertView.findViewById(R.id.bg_preview);
            ImageRequest request = ImageLoader.with(context).load(backgroundIds[position]);
            // Black is shown while the image loads and if the load fails.
            request.placeholder(new ColorDrawable(Color.BLACK));
            request.error(new ColorDrawable(Color.BLACK));
            request.into(imageview);

            convertView.setOnClickListener(new BackgroundClickListener(this, position));

            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewThemer.apply(this, findViewById(R.id.layout_main));
    }
}
