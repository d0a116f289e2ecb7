/*
 * Checks the floating bar service end to end: creating it adds the bar to the window manager, and
 * Robolectric's window-manager shadow records that view so the test can take it. A down and an up
 * on the bar's text view make one tap, which must start an activity by intent action with the
 * new-task flag. Destroying the service must then remove that same bar view.
 */
package com.dalrevex.replytax.ui.Info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ui.Info.b.FloatBarService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatBarServiceTest {

    @Test
    public void aTapOnTheBarOpensItsScreenAndTheBarLeavesWithTheService() {
        ServiceController<FloatBarService> service = Robolectric.buildService(FloatBarService.class).create();
        ShadowWindowManagerImpl windows = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        // The test relies on the bar being the first view the service added, since creating it is
        // all that has happened so far.
        View bar = windows.getViews().get(0);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and point make a tap rather than a drag.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.findViewById(R.id.float_bar_tv).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 40, 40, 0));
        }
        Intent opened = shadowOf(service.get()).getNextStartedActivity();
        assertEquals("com.mt.floatbar", opened.getAction());
        // A service has no task of its own, so Android needs the new-task flag for any activity
        // started from it.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        service.destroy();
        // This checks for the very view taken above, not only that the list shrank.
        assertFalse(windows.getViews().contains(bar));
    }
}
