/*
 * Filters the bill list as the user types in the search box. Each edit passes the current text to
 * BillingHistory.filterBills, hands the result to the adapter, and scrolls the list back to the
 * top.
 */
package app.ui.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvitia.DrawerOptionActivities.BillingHistory;

import java.util.List;

public class BillingSearchWatcher implements TextWatcher {
    private final BillingHistory history;

    public BillingSearchWatcher(BillingHistory history) {
        this.history = history;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        List filteredData = BillingHistory.filterBills(history, history.displayList, s.toString());
        history.billAdapter.updateList(filteredData);
        history.billRecyclerView.scrollToPosition(0);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Android calls this after onTextChanged for the same edit, so the list left on screen is
        // filtered from allBills, not displayList.
        List filteredData = BillingHistory.filterBills(history, history.allBills, s.toString());
        history.billAdapter.updateList(filteredData);
        history.billRecyclerView.scrollToPosition(0);
    }
}
