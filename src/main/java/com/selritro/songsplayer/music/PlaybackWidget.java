/*
 * Draws the home-screen playback widget in two forms. One is a default view with a prompt text,
 * shown when the system asks the provider to update. The other is a full view with title, artist,
 * album artwork and a play or pause icon, built from a PlaybackService when that service pushes
 * updates through updateWidgets. Both forms go through setClickIntents, so each rendering gets the
 * same four buttons, each of which sends an action to PlaybackService. artSize is shared static
 * state, read when the artwork is loaded.
 */
package com.selritro.songsplayer.music;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import unnamed.ArtworkLoader;

public class PlaybackWidget extends AppWidgetProvider {
    /**
     * Edge length in pixels for the artwork bitmap. It is set in onEnabled, which runs when the
     * first instance of this widget is added, and again on each update, as a restarted process
     * does not run onEnabled.
     */
    public static int artSize;

    /**
     * Renders each given widget id in turn from the service's current state; an empty array
     * updates nothing.
     */
    public static void updateWidgets(PlaybackService service, int[] ids) {
        for (int appWidgetId : ids) {
            updateWidget(service, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        artSize = context.getResources().getDimensionPixelSize(R.dimen.widget_art_size);
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every id gets the prompt layout here, not the playback state; the playing song reaches
        // the widget only when the service calls updateWidgets.
        for (int appWidgetId : appWidgetIds) {
            showDefaultWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public static void updateWidget(PlaybackService service, int appWidgetId) {
        // With a null service nothing is drawn, and the widget keeps whatever it last showed.
        if (service != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(service);
            RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.playback_widget);
            views.setTextViewText(R.id.title, service.getTitle());
            views.setTextViewText(R.id.artist, service.getArtist());

            artSize = service.getResources().getDimensionPixelSize(R.dimen.widget_art_size);
            Bitmap artwork = ArtworkLoader.getInstance().loadArtwork(service.getAlbumId(), artSize, artSize);
            // When no artwork comes back for the album id, the bundled default drawable is used
            // instead.
            if (artwork != null) {
                views.setImageViewBitmap(R.id.album_artwork, artwork);
            } else {
                views.setImageViewResource(R.id.album_artwork, R.drawable.default_artwork);
            }

            // The toggle shows a pause icon while playing and a play icon otherwise, matching the
            // state reported by the service at the moment of the update.
            if (service.isPlaying()) {
                views.setImageViewResource(R.id.play_pause_toggle, R.drawable.ic_pause_notifi);
            } else {
                views.setImageViewResource(R.id.play_pause_toggle, R.drawable.ic_play_small);
            }

            setClickIntents(service, views);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    public static void showDefaultWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.playback_widget);
        views.setTextViewText(R.id.title, context.getResources().getString(R.string.touch_to_select_a_song));
        setClickIntents(context, views);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    public static void setClickIntents(Context context, RemoteViews views) {
        // All four PendingIntents share request code 0 and flags 0 but carry different actions,
        // and intent equality includes the action, so each button gets its own PendingIntent
        // rather than reusing the first one.
        PendingIntent intent = PendingIntent.getService(
                context,
                0,
                new Intent(context, PlaybackService.class)
                        .setAction("com.selritro.songsplayer.music.ACTION_CHOOSE_SONG"),
                0
        );
        views.setOnClickPendingIntent(R.id.song_info, intent);

        intent = PendingIntent.getService(
                context,
                0,
                new Intent(context, PlaybackService.class).setAction("com.selritro.songsplayer.music.ACTION_TOGGLE"),
                0
        );
        views.setOnClickPendingIntent(R.id.play_pause_toggle, intent);

        intent = PendingIntent.getService(
                context,
                0,
                new Intent(context, PlaybackService.class).setAction("com.selritro.songsplayer.music.ACTION_NEXT"),
                0
        );
        views.setOnClickPendingIntent(R.id.next, intent);

        intent = PendingIntent.getService(
                context,
                0,
                new Intent(context, PlaybackService.class).setAction("com.selritro.songsplayer.music.ACTION_PREVIOUS"),
                0
        );
        views.setOnClickPendingIntent(R.id.prev, intent);
    }
}
