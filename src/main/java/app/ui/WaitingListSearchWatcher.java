/*
 * Reacts only in afterTextChanged; the other two callbacks are empty.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

/**
 * Filters the waiting list's tests by name as the search text changes.
 */
public class WaitingListSearchWatcher implements TextWatcher {
    public final WaitingListFragment owner;

    public WaitingListSearchWatcher(WaitingListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Does nothing until the fragment has made its adapter.
        if (owner.adapter == null) return;
        // Filtering always starts from allItems, the full list, so removing characters brings back
        // tests that were hidden earlier.
        List tests = WaitingListFragment.filterByName(owner, owner.allItems, s.toString());
        owner.adapter.updateList(tests);
        // Returns to the top so the first match is visible.
        owner.recyclerView.scrollToPosition(0);
    }
}
