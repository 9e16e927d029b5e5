/*
 * Base activity that stays bound to the music service for its whole lifetime and relays playback
 * events to its own hooks and to registered MusicListener objects. Binding starts in onCreate and
 * ends in onDestroy. Once the service reports a start, a broadcast receiver listens for ten
 * playback actions and maps each one to a hook method. Only start, stop, play state and meta
 * changes are forwarded to listeners; the other hooks are empty here for subclasses to override.
 * receiverRegistered ties the receiver to onMusicStart and onMusicStop so it is never registered
 * or unregistered twice.
 */
package com.selritro.songsplayer.music.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ServiceCallback;
import unnamed.MusicServiceBinder;
import unnamed.MusicListener;

public class BaseMusicActivity extends BaseActivity implements MusicListener {
    /**
     * Registered listeners get the forwarded events. The same listener added twice is called
     * twice, and removeListener drops only one entry.
     */
    public final ArrayList<MusicListener> listeners = new ArrayList<>();
    public boolean receiverRegistered;
    public MusicActionReceiver actionReceiver;
    public MusicServiceBinder.ServiceToken playbackToken;

    public void addListener(MusicListener listener) {
        // Null listeners are refused here; the dispatch loops still check each entry for null.
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(MusicListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public void onMusicStart() {
        // Without the flag, a repeated start callback would register a second receiver and each
        // broadcast would be handled twice.
        if (!this.receiverRegistered) {
            this.actionReceiver = new MusicActionReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.selritro.songsplayer.music.PLAYSTATE_CHANGED");
            filter.addAction("com.selritro.songsplayer.music.SHUFFLE_MODE_CHANGED");
            filter.addAction("com.selritro.songsplayer.music.REPEAT_MODE_CHANGED");
            filter.addAction("com.selritro.songsplayer.music.META_CHANGED");
            filter.addAction("com.selritro.songsplayer.music.QUEUE_CHANGED");
            filter.addAction("com.selritro.songsplayer.music.MEDIA_STORE_CHANGED");
            filter.addAction("com.selritro.songsplayer.music.POSITION_CHANGED");
            filter.addAction("com.selritro.songsplayer.music.ITEM_ADDED");
            filter.addAction("com.selritro.songsplayer.music.ORDER_CHANGED");
            filter.addAction("com.selritro.songsplayer.music.ACTION_STOP");
            this.registerReceiver(this.actionReceiver, filter);
            this.receiverRegistered = true;
        }

        for (MusicListener listener : listeners) {
            if (listener != null) {
                listener.onMusicStart();
            }
        }
    }

    @Override
    public void onMusicStop() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag guards this call and the one in onDestroy.
        if (this.receiverRegistered) {
            this.unregisterReceiver(this.actionReceiver);
            this.receiverRegistered = false;
        }

        for (MusicListener listener : listeners) {
            if (listener != null) {
                listener.onMusicStop();
            }
        }
    }

    @Override
    public void onPlayStateChanged() {
        for (MusicListener listener : listeners) {
            if (listener != null) {
                listener.onPlayStateChanged();
            }
        }
    }

    public void onRepeatModeChanged() {
    }

    public void onShuffleModeChanged() {
    }

    public void onStopRequested() {

    }

    public void onItemAdded() {

    }

    public void onPositionChanged() {

    }

    public void onMediaStoreChanged() {

    }

    public void onQueueChanged() {

    }

    @Override
    public void onMetaChanged() {
        for (MusicListener listener : listeners) {
            if (listener != null) {
                listener.onMetaChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token returned here is the handle passed back to unbind in onDestroy.
        playbackToken = MusicServiceBinder.bind(this, new ServiceCallback(this));
    }

    /**
     * Unbinds from the music service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicServiceBinder.unbind(playbackToken);
        // The receiver is still registered if the service never reported a stop, so it is released
        // here as well.
        if (this.receiverRegistered) {
            this.unregisterReceiver(this.actionReceiver);
            this.receiverRegistered = false;
        }
    }

    public void onOrderChanged() {

    }

    /**
     * Static, and holding the activity through a WeakReference, so a pending broadcast does not
     * keep a destroyed activity in memory; once the activity is collected, broadcasts are dropped.
     */
    private static final class MusicActionReceiver extends BroadcastReceiver {
        public final WeakReference<BaseMusicActivity> activityRef;

        public MusicActionReceiver(BaseMusicActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            BaseMusicActivity activity = this.activityRef.get();
            if (activity != null) {
                // The intent filter admits only the ten actions listed in onMusicStart, so each
                // received action matches one case.
                switch (action) {
                    case "com.selritro.songsplayer.music.PLAYSTATE_CHANGED":
                        activity.onPlayStateChanged();
                        break;
                    case "com.selritro.songsplayer.music.SHUFFLE_MODE_CHANGED":
                        activity.onShuffleModeChanged();
                        break;
                    case "com.selritro.songsplayer.music.REPEAT_MODE_CHANGED":
                        activity.onRepeatModeChanged();
                        break;
                    case "com.selritro.songsplayer.music.META_CHANGED":
                        activity.onMetaChanged();
                        break;
                    case "com.selritro.songsplayer.music.QUEUE_CHANGED":
                        activity.onQueueChanged();
                        break;
                    case "com.selritro.songsplayer.music.MEDIA_STORE_CHANGED":
                        activity.onMediaStoreChanged();
                        break;
                    case "com.selritro.songsplayer.music.POSITION_CHANGED":
                        activity.onPositionChanged();
                        break;
                    case "com.selritro.songsplayer.music.ITEM_ADDED":
                        activity.onItemAdded();
                        break;
                    case "com.selritro.songsplayer.music.ORDER_CHANGED":
                        activity.onOrderChanged();
                        break;
                    case "com.selritro.songsplayer.music.ACTION_STOP":
                        activity.onStopRequested();
                        break;
                }
            }
        }
    }
}
