/*
 * Forwards the connection's two events to the one MusicListener.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the playback service: connecting starts the listener's music, losing it stops it.
 */
public class ServiceCallback implements ServiceConnection {
    public final MusicListener listener;

    public ServiceCallback(MusicListener listener) {
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        listener.onMusicStart();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Android calls this only when the service's process is lost, not on unbind.
        listener.onMusicStop();
    }
}
