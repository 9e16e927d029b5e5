/*
 * Application subclass that runs once per process before other components are created. It stores
 * itself as a static context, registers the playback notification channel, and then initialises
 * the crash handler, artwork loader, player setup and equalizer preferences in that order.
 */
package com.selritro.songsplayer.music;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import unnamed.CrashHandler;
import unnamed.PlayerSetup;
import unnamed.ArtworkLoader;
import unnamed.EqualizerPrefs;

public class PlayerApplication extends MultiDexApplication {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the init calls below, so getAppContext already returns this object while
        // they run.
        appContext = this;

        createNotificationChannel(this);

        CrashHandler.init(this);
        ArtworkLoader.init(this);
        PlayerSetup.init(this);
        EqualizerPrefs.init(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public void createNotificationChannel(Context context) {
        // Channels exist only from API 26; on older versions this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "mp3_musicplayer_v6_api26_id";
            CharSequence name = "Mp3 Musicplayer V6 API26 Name";
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("Mp3 MusicPlayer V6");
            // A null sound makes notifications on this channel silent.
            mChannel.setSound(null, null);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }
}
