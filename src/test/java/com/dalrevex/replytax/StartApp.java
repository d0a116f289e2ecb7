/*
 * Walks the app from its launcher activity the way a user would and prints each screen's visible
 * text. Each activity is built and set up, then the main looper is pumped until the activity
 * starts another one, finishes, or 5 s pass. The intent it started becomes the next screen. The
 * walk stops when no intent follows or after ten screens, and the finally block stops the server
 * even if a screen throws.
 */
package com.dalrevex.replytax;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrevex.replytax.api.ApiPaths;
import com.dalrevex.replytax.server.RestServer;
import com.dalrevex.replytax.ui.BootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app (the README's start command: mvn -q test -Dtest=StartApp): runs the REST stand-in
 * on 127.0.0.1, launches the manifest's launcher activity, follows each screen it opens and prints
 * what each one shows. On the guide it pages to the end and taps the button, as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        RestServer server = RestServer.start();
        ApiPaths.serverUrl = server.url();
        ApiPaths.bdoUrl = server.url();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The package manager is asked for this package's MAIN/LAUNCHER activities and the
            // first one is taken, so the manifest decides where the walk begins; an empty result
            // throws here.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0).get(0);
            intent.setClassName(RuntimeEnvironment.getApplication(), launcher.activityInfo.name);
            // The ten-screen cap stops the walk when screens keep opening each other in a cycle.
            for (int screens = 0; intent != null && screens < 10; screens++) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                final Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                long deadline = System.currentTimeMillis() + 5_000;
                Intent next;
                while ((next = shadowOf(activity).getNextStartedActivity()) == null && !activity.isFinishing()
                        && System.currentTimeMillis() < deadline) {
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
                // One more idle after the wait runs any work posted in the last step before the
                // screen is printed.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                System.out.println("=== " + cls.getSimpleName() + " ===");
                print(activity.getWindow().getDecorView(), "  ");
                // The boot screen is driven by hand only when it has started nothing within the
                // wait.
                if (next == null && activity instanceof BootActivity) {
                    next = finishGuide((BootActivity) activity);
                }
                intent = next;
            }
        } finally {
            server.stop();
        }
    }

    private static Intent finishGuide(BootActivity boot) {
        ViewPager pager = boot.findViewById(R.id.vp_guide);
        // The walk has already printed page 0, so paging starts at 1. Pages print with 1-based
        // numbers, so index 1 prints as page 2.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("  -- page " + (page + 1));
            print(pager, "  ");
        }
        System.out.println("  -- tap \"" + ((TextView) boot.findViewById(R.id.btn_enter)).getText() + "\"");
        boot.findViewById(R.id.btn_enter).performClick();
        // Returns null if the tap started nothing, which ends the walk.
        return shadowOf(boot).getNextStartedActivity();
    }

    private static void print(View v, String indent) {
        // A hidden or gone view is skipped together with all of its children.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = null;
        if (v instanceof Toolbar && ((Toolbar) v).getTitle() != null && ((Toolbar) v).getTitle().length() > 0) {
            line = "Toolbar: " + ((Toolbar) v).getTitle();
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line = v.getClass().getSimpleName() + ": " + ((TextView) v).getText();
        }
        if (line != null) {
            System.out.println(indent + line);
        }
        // Only the page scrolled into view is printed: the child whose left edge equals the
        // pager's scrollX. For example, with 1080-wide pages and scrollX 2160, that is the child
        // at left 2160. When no child matches, the first child is printed instead.
        if (v instanceof ViewPager) {
            ViewPager pager = (ViewPager) v;
            View current = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    current = pager.getChildAt(i);
                }
            }
            print(current != null ? current : pager.getChildAt(0), indent);
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Children are indented two more spaces only under a view that printed a line, so
                // containers without text add no depth.
                print(g.getChildAt(i), line != null ? indent + "  " : indent);
            }
        }
    }
}
