/*
 * Runs the tablet finance screen under a smallest-width 600dp landscape configuration, so
 * Finance_Container_New holds a left and a right fragment. Two bills are saved for today, and
 * Finance is opened from the dashboard. The test waits for the right panel to be rebuilt, then
 * checks the left panel's sums and the distribution list. Clicking the referral and cash flow
 * entries on the left rebuilds the right panel, and each rebuild is awaited through its chartType
 * before its list is read.
 */
package com.cyvitia.finance;

import static com.cyvitia.LoginSteps.loginToDashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvitia.AppTestBase;
import com.cyvitia.New_Tablet_Support.Finance_Container_New;
import com.cyvitia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.billing.FinanceFragment;
import app.billing.FinanceRightFragment;
import app.db.DatabaseHelper;

/** The tablet finance screen: the figures on the left, the breakdown chosen there on the right. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-land")
public class FinanceTabletTest extends AppTestBase {

    /**
     * Looks the fragment up again on every call, because the right container's fragment is
     * replaced. Returns null while the container holds nothing or holds another fragment type.
     */
    private static FinanceRightFragment right(Finance_Container_New finance) {
        Fragment f = finance.getSupportFragmentManager().findFragmentById(R.id.rightFragmentContainer);
        return f instanceof FinanceRightFragment ? (FinanceRightFragment) f : null;
    }

    /**
     * Counts the rows inflated into one of the right panel's lists. The caller must first wait
     * until the right panel exists.
     */
    private static int rows(Finance_Container_New finance, int list) {
        return ((LinearLayout) right(finance).rootView.findViewById(list)).getChildCount();
    }

    @Test
    public void theLeftPanelSumsTheBillsAndEachTabRebuildsTheRightPanel() throws Exception {
        Activity dashboard = loginToDashboard("admin", "admin123");
        FinanceTest.twoBills(new DatabaseHelper(dashboard).getDeveloper(1).token);
        dashboard.findViewById(R.id.titleFinance).performClick();
        Finance_Container_New finance = follow(dashboard);
        FinanceFragment left = (FinanceFragment) finance.getSupportFragmentManager().findFragmentById(R.id.leftFragmentContainer);
        // the right panel is replaced once every step of the load has answered
        waitUntil(() -> right(finance) != null && right(finance).hasArguments == 1);
        // The bills total 900 + 80 = 980. Of this, 500 + 80 = 580 is paid and 400 is still due,
        // and revenue counts the full 980 billed.
        assertEquals("980", left.totalBilledText.getText().toString());
        assertTrue(left.dueAmountText.getText().toString().endsWith("400"));
        assertEquals("580", left.totalCashText.getText().toString());
        assertEquals("980", left.totalRevenueText.getText().toString());
        assertEquals(View.VISIBLE, right(finance).distributionLayout.getVisibility());
        assertEquals(1, rows(finance, R.id.layoutDistributionInflate));

        left.referralLayout.performClick();
        // The test waits for chartType 3 here and for chartType 1 after the cash flow click,
        // because each click rebuilds the panel asynchronously.
        waitUntil(() -> right(finance).chartType == 3);
        assertEquals(View.VISIBLE, right(finance).referralLayout.getVisibility());
        // There are two referrals, one per bill, and the one with 900 billed comes first.
        assertEquals(2, rows(finance, R.id.layoutReferralInflate));
        assertEquals("Dr. Anil Mehta", ((TextView) ((LinearLayout) right(finance).rootView.findViewById(R.id.layoutReferralInflate))
                .getChildAt(0).findViewById(R.id.textDate)).getText().toString());

        left.cashFlowLayout.performClick();
        waitUntil(() -> right(finance).chartType == 1);
        assertEquals(View.VISIBLE, right(finance).cashflowLayout.getVisibility());
        assertEquals(1, rows(finance, R.id.layoutCashflowInflate));
    }
}
