/*
 * Must be called once per process, since each call registers another set of callbacks.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * Sets the player up from each of the app's screens as it is created.
 */
public final class PlayerSetup {
    public static void init(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityCallbacks());
    }
}
