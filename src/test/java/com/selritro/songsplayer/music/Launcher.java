/*
 * Asks the package manager for the launcher intent, creates that activity in Robolectric through
 * setup (create, start, resume and show), and prints its view tree. The printing is recursive and
 * depth-first, two spaces per level. It skips any view that is not visible together with its
 * children, names a view by its resource entry where one exists, quotes TextView text, and marks
 * disabled views.
 */
package com.selritro.songsplayer.music;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as the system does from the launcher, and prints what its first
 * screen shows. Run with: mvn test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        String screen = launch.getComponent().getClassName();
        // Class.forName needs the launcher activity on the test classpath; the cast fails if it is
        // not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + screen + " in " + RuntimeEnvironment.getApplication().getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // GONE and INVISIBLE views are skipped, and so are their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // App resource ids have 0x7f as their top byte and can be looked up by name. NO_ID is -1,
        // whose top byte is 0xff, so it gets no name and no lookup throws.
        String name = view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + name + text + (view.isEnabled() ? "" : " (disabled)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
