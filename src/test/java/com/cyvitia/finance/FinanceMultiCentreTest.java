/*
 * Checks that the multi-centre finance screen gives each centre its own page and total. The test
 * logs in as a user of two centres and bills each centre through the server. It then reaches the
 * finance screen through the dashboard and the centres screen. `total` finds a page by comparing
 * the page's token with the centre token that `token` reads from the local multicentre support
 * list. The test repeats the check after the screen is recreated.
 */
package com.cyvitia.finance;

import static com.cyvitia.LoginSteps.loginToDashboard;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvitia.AppTestBase;
import com.cyvitia.MultiCentre.Finance_Multicentre;
import com.cyvitia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.dashboard.clicks.FinanceMultiCentreFragment;
import app.db.DatabaseHelper;
import app.ui.LoginUser;

/** Finance of a user working in two centres: one page per centre, each with its own bills. */
@RunWith(RobolectricTestRunner.class)
public class FinanceMultiCentreTest extends AppTestBase {

    /**
     * Returns null until the pager has made a page for that centre with a view, so a `waitUntil`
     * condition built on it stays false instead of failing early.
     */
    private static String total(Finance_Multicentre finance, int labId) {
        for (Fragment f : finance.getSupportFragmentManager().getFragments()) {
            if (f instanceof FinanceMultiCentreFragment && f.getView() != null
                    && ((FinanceMultiCentreFragment) f).token.equals(token(finance, labId))) {
                return ((TextView) f.getView().findViewById(R.id.totalB)).getText().toString();
            }
        }
        return null;
    }

    private static String token(Activity activity, int labId) {
        for (LoginUser lab : new DatabaseHelper(activity).getMulticenterSupportList()) {
            if (lab.labId == labId) return lab.labToken;
        }
        // Failing here with the missing lab id is clearer than letting a null token reach the
        // `equals` in `total`.
        throw new AssertionError("no centre " + labId);
    }

    @Test
    public void eachCentrePageShowsTheBillsOfItsOwnCentre() throws Exception {
        Activity dashboard = loginToDashboard("multi", "multi123");
        // The centre 1 test amounts are 300 + 600 = 900 and the centre 2 amount is 320, which are
        // the totals expected on its page.
        FinanceTest.bill(token(dashboard, 1), "Ravi Patel", 1, 1, 500, "CASH", new Object[]{1, "Complete Blood Count", 300},
                new Object[]{3, "Lipid Profile", 600});
        FinanceTest.bill(token(dashboard, 2), "Meena Das", 0, 0, 320, "CASH", new Object[]{6, "Complete Blood Count", 320});
        dashboard.findViewById(R.id.titleWebView).performClick();
        Activity centres = follow(dashboard);
        centres.findViewById(R.id.financeMultiCentre).performClick();
        // Built through a controller, not taken from the running app, so the same screen can be
        // recreated below.
        ActivityController<Finance_Multicentre> screen =
                Robolectric.buildActivity(Finance_Multicentre.class, shadowOf(centres).getNextStartedActivity()).setup();
        Finance_Multicentre finance = screen.get();
        // One page per centre of this user, so 2.
        assertEquals(2, finance.viewPager.getAdapter().getCount());
        waitUntil(() -> "900".equals(total(finance, 1)) && "320".equals(total(finance, 2)));

        // made again by the system (a rotation), each page still shows its own centre
        Finance_Multicentre again = screen.recreate().get();
        // Reads from the recreated instance `again`, so the pages checked are the ones restored by
        // the recreation.
        waitUntil(() -> "900".equals(total(again, 1)) && "320".equals(total(again, 2)));
    }
}
