/*
 * Tab switch for the day view of the billing section. It swaps in the distribution chart and the
 * day list, then rewrites the fragment's mode flags that record which tab and chart are showing.
 */
package app.dashboard.clicks;

import android.view.View;
import android.widget.ScrollView;

/**
 * The day-wise tab of the billing view of a centre's finance page: shows its chart and list.
 * A repeat tap on the selected tab does nothing.
 */
public class DayLayoutClickListener implements View.OnClickListener {
    public final FinanceMultiCentreFragment fragment;

    public DayLayoutClickListener(FinanceMultiCentreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // distributionMode, not dayMode, is the guard here. The organisation tab also leaves
        // dayMode at 1, so dayMode alone would not tell the two tabs apart.
        if (fragment.distributionMode != 1) {
            fragment.highlightTab(fragment.companyLayout, fragment.orgLayout, fragment.referralLayout, fragment.serviceLayout, fragment.dayLayout);
            // getSelectedChartLayout() runs before the flags below change, so it still returns
            // the chart that is shown now.
            fragment.showWithAnimation(fragment.graphDistributionLayout, fragment.getSelectedChartLayout());
            fragment.serviceScroll.setVisibility(View.GONE);
            fragment.referralScroll.setVisibility(View.GONE);
            fragment.dayScroll.setVisibility(View.VISIBLE);
            fragment.companyScroll.setVisibility(View.GONE);
            fragment.selectCustomLayout.setVisibility(View.GONE);
            // The page scrolls back to the top so the newly shown chart and list start in view.
            fragment.mainScrollView.fullScroll(ScrollView.FOCUS_UP);
            fragment.revenueScroll.setVisibility(View.GONE);
            fragment.onlinePaymentScroll.setVisibility(View.GONE);
            // Afterwards distributionMode and dayMode are 1 and every other flag is 0, so a tap on
            // any other tab passes its guard.
            fragment.referralMode = 0;
            fragment.companyMode = 0;
            fragment.distributionMode = 1;
            fragment.serviceMode = 0;
            fragment.dayMode = 1;
            fragment.cashflowMode = 0;
            fragment.revenueMode = 0;
            fragment.onlinePaymentMode = 0;
        }
    }
}
