/*
 * Lifecycle callbacks that act only in onActivityCreated and only for activities that implement
 * Listener. The permission request is asynchronous, so the service start and onSetupDone run at
 * once without waiting for the user's answer.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.selritro.songsplayer.music.PlaybackService;

/**
 * When a Listener screen is created: asks for the music library while that permission is missing,
 * starts the playback service so that playback outlives the screen, and reports the setup done.
 */
public class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Implemented by a screen that wants this setup; getActivityContext supplies the context used
     * to check the permission and start the service.
     */
    public interface Listener {
        Context getActivityContext();

        void onSetupDone();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof Listener) {
            Listener listener = (Listener) activity;
            Context context = listener.getActivityContext();
            String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // Request code 0. The result goes to the activity's own permission callback.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
            }
            // A start intent with no action, which PlaybackService.onStartCommand accepts without
            // playing anything. It makes the service started rather than only bound.
            context.startService(new Intent(context, PlaybackService.class));
            listener.onSetupDone();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
