/*
 * Replaces the process-wide default uncaught exception handler and keeps the one it replaced. On a
 * crash it builds a JSON report with the version name and stack trace and starts HttpSenderService
 * with the send action, the crash_report_url string and that report. Any failure while doing this
 * is logged and swallowed, so the previous handler is always reached.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selritro.songsplayer.music.BuildConfig;
import com.selritro.songsplayer.music.R;
import com.selritro.songsplayer.music.acra.HttpSenderService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a report of each uncaught exception through HttpSenderService, then hands the crash on to
 * the handler that was installed before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The application context, so the handler does not hold a screen that may already be gone.
     */
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    /**
     * Private: instances are made only through init.
     */
    private CrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.previous = previous;
    }

    public static void init(Context context) {
        // Calling init again would wrap the existing CrashHandler, so each crash would then be
        // reported twice.
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashHandler(context.getApplicationContext(), Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            JSONObject report = new JSONObject()
                    .put("version", BuildConfig.VERSION_NAME)
                    .put("stack_trace", Log.getStackTraceString(throwable));
            context.startService(new Intent(context, HttpSenderService.class)
                    .setAction(HttpSenderService.ACTION_SEND)
                    .putExtra(HttpSenderService.EXTRA_URL, context.getString(R.string.crash_report_url))
                    .putExtra(HttpSenderService.EXTRA_CONTENT, report.toString()));
        } catch (JSONException | RuntimeException e) {
            Log.e("CrashHandler", "report", e);
        }
        // Null when no handler was installed before, and then the crash ends here.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
