/*
 * Pages the guide to the last of its three pages and checks three things: the enter button, hidden
 * until then, appears; tapping it opens MainActivity; and the guide finishes.
 */
package com.dalrevex.replytax.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dalrevex.replytax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {

    @Test
    public void guidePagesLeadOnToMain() {
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        int pages = boot.vpGuide.getAdapter().getCount();
        assertEquals(3, pages);
        assertEquals(View.GONE, boot.btnEnter.getVisibility());

        // Visibility is asserted straight after with no looper idle, so the button must switch as
        // the page is selected.
        boot.vpGuide.setCurrentItem(pages - 1);
        assertEquals(View.VISIBLE, boot.btnEnter.getVisibility());
        boot.findViewById(R.id.btn_enter).performClick();
        // The idle lets anything the click posted run before the started activity and finishing
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.class.getName(),
                shadowOf(boot).getNextStartedActivity().getComponent().getClassName());
        assertTrue(boot.isFinishing());
    }
}
