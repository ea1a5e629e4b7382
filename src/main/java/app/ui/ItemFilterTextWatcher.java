/*
 * Filters the pending reports list as the user types, passes each result to the report adapter and
 * scrolls the list back to the top. onTextChanged filters owner.filteredReports, and
 * afterTextChanged filters owner.unfilteredReports. By the TextWatcher contract, afterTextChanged
 * runs after onTextChanged for the same edit, so the list built from unfilteredReports is the one
 * left on screen.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

public class ItemFilterTextWatcher implements TextWatcher {
    public final PendingReportsFragment owner;

    public ItemFilterTextWatcher(PendingReportsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            String text = s.toString();
            List accessions = PendingReportsFragment.filterReports(owner, owner.filteredReports, text);
            owner.reportAdapter.updateList(accessions);
            owner.reportRecyclerView.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            List accessions = PendingReportsFragment.filterReports(owner, owner.unfilteredReports, s.toString());
            owner.reportAdapter.updateList(accessions);
            owner.reportRecyclerView.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
