/*
 * Filters the bill history list as the search text changes, replacing the adapter's contents and
 * scrolling back to the top.
 */
package app.billing;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

public class SearchTextWatcher2 implements TextWatcher {
    public final BillHistoryFragment owner;

    public SearchTextWatcher2(BillHistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // This pass filters the currently displayed bills.
        List filteredList = BillHistoryFragment.filterBills(this.owner, this.owner.displayedBills, charSequence.toString());
        this.owner.adapter.updateList(filteredList);
        this.owner.recyclerView.scrollToPosition(0);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // afterTextChanged runs after onTextChanged for the same edit, so the result filtered from
        // searchSource is what the list finally shows.
        List filteredList = BillHistoryFragment.filterBills(this.owner, this.owner.searchSource, editable.toString());
        this.owner.adapter.updateList(filteredList);
        this.owner.recyclerView.scrollToPosition(0);
    }
}
