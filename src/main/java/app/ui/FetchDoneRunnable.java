/*
 * Ends a referral refresh by reaching the activity through the fetch task and turning off its
 * swipeRefresh spinner. Because it touches a view, it belongs on the main thread.
 */
package app.ui;

import com.cyvitia.ReferralListActivity;

/**
 * Run when a referral fetch has finished: stops the pull-to-refresh spinner.
 */
public class FetchDoneRunnable implements Runnable {
    public final ReferralListActivity.FetchReferralsTask holder;

    public FetchDoneRunnable(ReferralListActivity.FetchReferralsTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.swipeRefresh.setRefreshing(false);
    }
}
