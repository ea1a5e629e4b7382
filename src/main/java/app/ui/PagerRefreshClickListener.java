/*
 * Rebuilds the report pager with a new ReportPagerAdapter made from the fragment's current report
 * ids, context, dropdown options and approval flag, and keeps the user on the page they were
 * viewing.
 */
package app.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cyvitia.R;
import com.cyvitia.slidingTabView.SlidingTabLayout;

public class PagerRefreshClickListener implements View.OnClickListener {
    public final ReportFragment.FetchSampleTask holder;

    public PagerRefreshClickListener(ReportFragment.FetchSampleTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ViewPager viewPager = holder.fragment.getActivity().findViewById(R.id.slidepager);
        // The page is read before setAdapter, which resets the pager; restoring it afterwards
        // brings the user back to, say, page 2 instead of page 0.
        int position = viewPager.getCurrentItem();
        SlidingTabLayout slidingTabLayout = holder.fragment.getActivity().findViewById(R.id.slidetabs);
        viewPager.setAdapter(new ReportPagerAdapter(holder.fragment.getActivity().getSupportFragmentManager(),
                holder.fragment.reportIds, holder.fragment.context,
                holder.fragment.dropdownOptions, holder.fragment.canApprove));
        viewPager.setCurrentItem(position);
        // The tabs are bound again after the adapter changes, so they match the new adapter's
        // pages.
        slidingTabLayout.setViewPager(viewPager);
    }
}
