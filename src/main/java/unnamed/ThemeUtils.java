/*
 * Reads only the night bits of uiMode, so UI_MODE_NIGHT_UNDEFINED counts as light.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

public final class ThemeUtils {
    /**
     * The dark variant is wanted while the system is in night mode.
     */
    public static boolean isDark(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
