/*
 * Reacts to each edit of the search text by filtering, handing the result to the activity's
 * adapter and scrolling back to the top. It reads the activity's lists, adapter and recycler view
 * directly, so they must be set before the watcher is attached.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvitia.ReferralListActivity;

import java.util.List;

/**
 * Filters the referral list as the search bar's text changes, by the same two passes as the
 * organisation search: the shown items first, then the full set, which is the list left shown.
 */
public class ReferralSearchWatcher implements TextWatcher {
    public final ReferralListActivity activity;

    public ReferralSearchWatcher(ReferralListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // First pass over the list currently shown.
        List filtered = ReferralListActivity.filterReferrals(activity, activity.filteredReferrals, s.toString());
        activity.adapter.updateList(filtered);
        activity.recyclerView.scrollToPosition(0);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // TextWatcher calls this after onTextChanged for the same edit, so this pass over
        // allReferrals replaces the first result and text widened after narrowing still finds
        // items.
        List filtered = ReferralListActivity.filterReferrals(activity, activity.allReferrals, s.toString());
        activity.adapter.updateList(filtered);
        activity.recyclerView.scrollToPosition(0);
    }
}
