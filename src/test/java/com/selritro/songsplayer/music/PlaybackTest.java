/*
 * Robolectric tests of playback with a fake MediaStore and known media for the shadow player. The
 * widget test taps the widget's buttons and hands each recorded start intent to a service built in
 * the test. The other tests check the screen's broadcast relay and unbind on destroy, and the
 * setup done when the app and each screen start.
 */
package com.selritro.songsplayer.music;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritro.songsplayer.music.activities.BaseMusicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.ArtworkLoader;
import unnamed.CrashHandler;
import unnamed.EqualizerPrefs;
import unnamed.MusicListener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh shadow per test instance, so widget ids do not carry over between tests.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * The device's music library as MediaStore serves it: _id, title, artist, album_id.
     */
    public static class Songs extends ContentProvider {
        /**
         * Static so that each test can set the rows before the service queries them; library sets
         * three rows before every test.
         */
        static Object[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the projection, but every row is in the order _id, title, artist,
            // album_id. That matches PlaybackService's projection, and the selection and sort
            // order are ignored, so the queue follows the array order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static class Screen extends BaseMusicActivity {
        /**
         * True only if ActivityCallbacks reached this screen's onSetupDone.
         */
        boolean setupDone;

        @Override
        public void onSetupDone() {
            setupDone = true;
        }
    }

    @Before
    public void library() {
        // Registering the provider under MediaStore.AUTHORITY makes PlaybackService's query reach
        // Songs.
        Robolectric.setupContentProvider(Songs.class, MediaStore.AUTHORITY);
        Songs.rows = new Object[][]{{1L, "One", "Ann", 10L}, {2L, "Two", "Bob", 20L}, {3L, "Three", "Cy", 30L}};
        for (long id = 1; id <= 3; id++) {
            Uri song = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            // Gives each song's content URI a duration of 180 seconds, so the shadow player can
            // load and start it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, song), new ShadowMediaPlayer.MediaInfo(180_000, 0));
        }
    }

    /**
     * Taps the widget's button and hands what it sent to the service, as the system does.
     */
    private View click(int widgetId, int button, String action, PlaybackService service) {
        widgets.getViewFor(widgetId).findViewById(button).performClick();
        // A tap on a widget's pending intent is only recorded as a started service; the next line
        // checks where it went.
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(PlaybackService.class.getName(), sent.getComponent().getClassName());
        assertEquals("com.selritro.songsplayer.music.ACTION_" + action, sent.getAction());
        // Robolectric does not deliver the intent itself, so it is passed in here with start id 1.
        service.onStartCommand(sent, 0, 1);
        // Read again after onStartCommand, so the view reflects any redraw done by notifyChange.
        return widgets.getViewFor(widgetId);
    }

    private static int colour(View view, int id) {
        // Reads the top-left pixel of the bitmap, so the view's drawable must be a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetDrivesTheServiceThroughTheLibraryAndFollowsIt() {
        // Only album 30, the album of song "Three", gets an art stream.
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("content://media/external/audio/albumart/30"),
                app.getResources().openRawResource(R.drawable.bg_2));
        int id = widgets.createWidget(PlaybackWidget.class, R.layout.playback_widget);
        PlaybackWidget.artSize = 0; // a new process, where onEnabled does not run again
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        View widget = click(id, R.id.song_info, "CHOOSE_SONG", service);
        // Choosing the song loads three rows with position 0, so "One" plays.
        assertEquals("One", text(widget, R.id.title));
        assertEquals("Ann", text(widget, R.id.artist));
        assertEquals(0xFF607D8B, colour(widget, R.id.album_artwork));
        assertEquals(0xFFE53935, colour(widget, R.id.play_pause_toggle));
        assertTrue(service.isPlaying());
        // The toggle pauses a playing player, and the button's pixel changes to match.
        assertEquals(0xFF43A047, colour(click(id, R.id.play_pause_toggle, "TOGGLE", service), R.id.play_pause_toggle));
        assertFalse(service.isPlaying());
        click(id, R.id.play_pause_toggle, "TOGGLE", service);
        assertTrue(service.isPlaying());

        widget = click(id, R.id.prev, "PREVIOUS", service);
        // Previous from position 0 wraps: (0−1+3)%3 = 2, which is "Three".
        assertEquals("Three", text(widget, R.id.title));
        assertEquals(0xFF1565C0, colour(widget, R.id.album_artwork));
        // The artwork is expected to be exactly widget_art_size pixels wide.
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.widget_art_size),
                ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.album_artwork)).getDrawable()).getBitmap().getWidth());
        // Next from position 2 wraps: (2+1+3)%3 = 0, which is "One" again.
        assertEquals("One", text(click(id, R.id.next, "NEXT", service), R.id.title));
    }

    @Test
    public void withNoSongsTheWidgetKeepsItsPrompt() {
        // Set after library has run, so the provider returns an empty cursor.
        Songs.rows = new Object[0][];
        int id = widgets.createWidget(PlaybackWidget.class, R.layout.playback_widget);
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        click(id, R.id.song_info, "CHOOSE_SONG", service);
        View widget = click(id, R.id.next, "NEXT", service);
        // play returns early on an empty queue, so the player never starts and notifyChange never
        // redraws the widget.
        assertFalse(service.isPlaying());
        // The title still shows the layout's initial text.
        assertEquals("Touch to select a song", text(widget, R.id.title));
    }

    @Test
    public void screenBindsToTheServiceAndRelaysItsBroadcasts() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        // Setup must leave the screen's receiver registered.
        assertTrue(screen.receiverRegistered);
        int[] calls = new int[2];
        // calls[0] counts play-state broadcasts and calls[1] counts meta broadcasts.
        screen.addListener(new MusicListener() {
            public void onMusicStart() {
            }

            public void onMusicStop() {
            }

            public void onPlayStateChanged() {
                calls[0]++;
            }

            public void onMetaChanged() {
                calls[1]++;
            }
        });
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        // Choosing a song ends in notifyChange, which sends one broadcast of each kind.
        service.onStartCommand(new Intent("com.selritro.songsplayer.music.ACTION_CHOOSE_SONG"), 0, 1);
        // Broadcasts are delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{1, 1}, calls);

        controller.destroy();
        assertFalse(screen.receiverRegistered);
        // The screen's connection must appear among the unbound ones.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(screen.playbackToken.callback));
        service.notifyChange();
        shadowOf(Looper.getMainLooper()).idle();
        // The counts stay at one each, since the destroyed screen no longer receives broadcasts.
        assertArrayEquals(new int[]{1, 1}, calls);
    }

    @Test
    public void appStartSetsThePlayerUpFromEachScreen() {
        // These four checks cover setup done as the app starts, before any screen exists.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("mp3_musicplayer_v6_api26_id"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertNotNull(ArtworkLoader.getInstance());
        assertNotNull(EqualizerPrefs.equalizer);

        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The first screen asks for the permission because it has not been granted.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The screen's creation also started PlaybackService.
        assertEquals(PlaybackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(screen.setupDone);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the permission granted, a new screen asks for nothing.
        assertNull(shadowOf(Robolectric.buildActivity(Screen.class).setup().get()).getLastRequestedPermission());
    }
}
