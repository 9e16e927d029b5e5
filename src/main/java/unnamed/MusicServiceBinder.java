/*
 * Binding and unbinding must use the same context and connection, which the token keeps together.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.selritro.songsplayer.music.PlaybackService;

/**
 * Binds a screen to the playback service. The token names the connection to unbind later.
 */
public final class MusicServiceBinder {

    public static final class ServiceToken {
        public final Context context;
        public final ServiceCallback callback;

        ServiceToken(Context context, ServiceCallback callback) {
            this.context = context;
            this.callback = callback;
        }
    }

    public static ServiceToken bind(Context context, ServiceCallback callback) {
        // BIND_AUTO_CREATE creates PlaybackService if it is not running, and its onBind returns an
        // empty Binder.
        context.bindService(new Intent(context, PlaybackService.class), callback, Context.BIND_AUTO_CREATE);
        return new ServiceToken(context, callback);
    }

    public static void unbind(ServiceToken token) {
        // Each token must be unbound once; Android throws for a connection that is not bound.
        token.context.unbindService(token.callback);
    }
}
