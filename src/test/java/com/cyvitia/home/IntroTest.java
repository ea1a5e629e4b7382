/*
 * Robolectric tests that walk two intros. The app intro is reached through the dashboard's
 * settings screen, and the centre-feed intro through the drawer. The tests click the next, skip
 * and done controls, found by their IntroIds, and check the pager position and the activity
 * started afterwards; follow supplies the activity that each click opened.
 */
package com.cyvitia.home;

import static com.cyvitia.LoginSteps.loginToDashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.cyvitia.App_Intro.CentreUpdateInfo;
import com.cyvitia.AppTestBase;
import com.cyvitia.DrawerOptionActivities.CentreFeedActivity;
import com.cyvitia.LiveHealthIntro;
import com.cyvitia.R;
import com.cyvitia.dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.intro.IntroIds;

/** The intro slides: next moves one slide on, the last slide offers done, skip and done leave the intro. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest extends AppTestBase {

    /**
     * The path is dashboard, then the settings row, then view intro; each follow returns the
     * activity the previous click started.
     */
    private static LiveHealthIntro openIntro() throws Exception {
        Activity d = loginToDashboard("admin", "admin123");
        d.findViewById(R.id.titleSettings).performClick();
        Activity settings = follow(d);
        settings.findViewById(R.id.viewIntro).performClick();
        return follow(settings);
    }

    @Test
    public void nextWalksTheSlidesAndDoneOpensTheDashboard() throws Exception {
        LiveHealthIntro intro = openIntro();
        assertEquals(4, intro.pager.getAdapter().getCount());
        // With four slides, three next clicks move to pages 1, 2 and 3. Idling lets the pager
        // settle before its current item is read.
        for (int page = 1; page < 4; page++) {
            intro.findViewById(IntroIds.next).performClick();
            idle();
            assertEquals(page, intro.pager.getCurrentItem());
        }
        // On the last slide, done is shown and next is hidden.
        assertEquals(View.VISIBLE, intro.findViewById(IntroIds.done).getVisibility());
        assertEquals(View.GONE, intro.findViewById(IntroIds.next).getVisibility());
        intro.findViewById(IntroIds.done).performClick();
        assertEquals(dashboard.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Done starts the dashboard and also finishes the intro.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void skipLeavesTheCentreFeedIntroForTheFeed() throws Exception {
        Activity d = loginToDashboard("admin", "admin123");
        d.findViewById(R.id.CentreUpdates).performClick();
        CentreUpdateInfo intro = follow(d);
        // The centre-feed intro has three slides and shows skip on its first.
        assertEquals(3, intro.pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, intro.findViewById(IntroIds.skip).getVisibility());
        intro.findViewById(IntroIds.skip).performClick();
        assertEquals(CentreFeedActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}
