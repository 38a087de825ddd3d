/*
 * Launches whatever activity the manifest names as launcher and lets it run for three seconds
 * against the local server. It then prints the visible text of its view tree, with each list shown
 * as a row count. A view that is not visible is skipped together with everything under it.
 */
package com.seldevex.mhsg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (not part of the suite: its name matches no test pattern). `mvn -B -q test -Dtest=Start`
 * starts the stand-in server, points the app at it, launches the manifest's launcher activity and
 * prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String base = TestSupport.startServer();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is taken from the launch intent's component, so no activity name is
        // hard-coded.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        long until = System.currentTimeMillis() + 3000;
        // The condition is only the clock, so this idles the main looper for about three seconds
        // and lets server replies render; that is under waitFor's ten-second limit.
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        System.out.println("Stand-in server: " + base);
        System.out.println("Screen of " + launcher.getSimpleName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * A TextView with empty text prints nothing but is still walked if it is a group. Children of
     * a list get "  | " added to their indent, so rows line up under the "[list of n rows]" line.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof AbsListView) {
            System.out.println(indent + "[list of " + ((AbsListView) view).getCount() + " rows]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + (view instanceof AbsListView ? "  | " : ""));
            }
        }
    }
}
