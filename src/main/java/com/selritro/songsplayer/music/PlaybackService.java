/*
 * Plays the MediaStore music list on one MediaPlayer, driven by action intents that arrive through
 * onStartCommand. ACTION_CHOOSE_SONG rebuilds the queue and plays the song at position. Toggle,
 * next and previous work on that queue. Every play or pause ends in notifyChange, which redraws
 * the widgets, broadcasts two change intents inside the package, and keeps the service in the
 * foreground only while sound plays. The queue, position, current and player fields are shared by
 * all these paths, and play does nothing until loadQueue has filled the queue.
 */
package com.selritro.songsplayer.music;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the device's music, in MediaStore order, as the widget's buttons ask. Every change is
 * pushed to the widgets and broadcast to the bound screens.
 */
public class PlaybackService extends Service {
    /**
     * Filled only by loadQueue, in MediaStore's default sort order. It is cleared and refilled on
     * every ACTION_CHOOSE_SONG.
     */
    public final ArrayList<Song> queue = new ArrayList<>();
    /**
     * Index into queue, starting at 0. play keeps it in 0..size-1 by wrapping, and loadQueue
     * resets it when the list has shrunk below it.
     */
    public int position;
    /**
     * The song last given to the player; null until a song was chosen.
     */
    public Song current;
    /**
     * Created in onCreate and released in onDestroy; the same instance is reset and reused for
     * every song.
     */
    public MediaPlayer player;

    /**
     * A snapshot of one cursor row. The constructor reads columns by index, so loadQueue's
     * projection must stay in the order _ID, TITLE, ARTIST, ALBUM_ID.
     */
    public static final class Song {
        public final long id;
        public final String title;
        public final String artist;
        public final long albumId;

        Song(Cursor cursor) {
            id = cursor.getLong(0);
            title = cursor.getString(1);
            artist = cursor.getString(2);
            albumId = cursor.getLong(3);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
    }

    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The Binder carries no methods, so binding only creates or keeps the service and lets the
        // connection callback fire.
        return new Binder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with no intent or no action changes nothing but leaves the service running;
        // ActivityCallbacks starts it this way.
        String action = intent == null ? null : intent.getAction();
        if (action != null) {
            switch (action) {
                case "com.selritro.songsplayer.music.ACTION_CHOOSE_SONG":
                    loadQueue();
                    play(position);
                    break;
                case "com.selritro.songsplayer.music.ACTION_TOGGLE":
                    // With no song chosen yet, this plays the stored position, which only works if
                    // the queue was loaded before; on an empty queue play returns at once.
                    if (current == null) {
                        play(position);
                    } else {
                        if (player.isPlaying()) {
                            player.pause();
                        } else {
                            player.start();
                        }
                        notifyChange();
                    }
                    break;
                case "com.selritro.songsplayer.music.ACTION_NEXT":
                    // The index may pass either end of the queue, and play wraps it.
                    play(position + 1);
                    break;
                case "com.selritro.songsplayer.music.ACTION_PREVIOUS":
                    play(position - 1);
                    break;
            }
        }
        // The system does not recreate the service after killing it, so the queue and position are
        // lost with the process.
        return START_NOT_STICKY;
    }

    public void loadQueue() {
        // Cleared first so that a reload replaces the list instead of appending to it.
        queue.clear();
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID};
        // Only rows flagged as music are kept. The try-with-resources closes the cursor, and the
        // null check covers a query that returns no cursor.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                queue.add(new Song(cursor));
            }
        }
        // The old position is kept while it still fits; for example, position 5 after a reload to
        // 3 songs restarts at 0.
        if (position >= queue.size()) {
            position = 0;
        }
    }

    /**
     * Plays the song at index, wrapping at both ends of the queue. An empty queue plays nothing.
     */
    public void play(int index) {
        if (queue.isEmpty()) {
            return;
        }
        // Adding the size first keeps a step back from 0 non-negative. With 3 songs, index -1
        // gives (−1+3)%3 = 2 and index 3 gives (3+3)%3 = 0.
        position = (index + queue.size()) % queue.size();
        current = queue.get(position);
        try {
            // reset returns the player to its idle state, which setDataSource needs when another
            // song was loaded before.
            player.reset();
            player.setDataSource(this, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, current.id));
            player.prepare();
            player.start();
        } catch (IOException e) {
            // When loading fails, current and position already name the new song, and notifyChange
            // still runs.
            Log.e("PlaybackService", "play", e);
        }
        notifyChange();
    }

    public void notifyChange() {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // Redraws every placed instance of PlaybackWidget, not just the one that was tapped.
        PlaybackWidget.updateWidgets(this, manager.getAppWidgetIds(new ComponentName(this, PlaybackWidget.class)));
        // setPackage keeps both broadcasts inside this app.
        sendBroadcast(new Intent("com.selritro.songsplayer.music.PLAYSTATE_CHANGED").setPackage(getPackageName()));
        sendBroadcast(new Intent("com.selritro.songsplayer.music.META_CHANGED").setPackage(getPackageName()));
        if (isPlaying()) {
            // The notification uses id 1. Passing false to stopForeground keeps the notification
            // shown after a pause while letting the service leave the foreground.
            startForeground(1, new NotificationCompat.Builder(this, "mp3_musicplayer_v6_api26_id")
                    .setSmallIcon(R.drawable.ic_play_small)
                    .setContentTitle(getTitle())
                    .setContentText(getArtist())
                    .build());
        } else {
            stopForeground(false);
        }
    }

    public String getTitle() {
        return current == null ? null : current.title;
    }

    public String getArtist() {
        return current == null ? null : current.artist;
    }

    public long getAlbumId() {
        // -1 stands for no song.
        return current == null ? -1 : current.albumId;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }
}
