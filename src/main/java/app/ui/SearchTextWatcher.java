/*
 * Reacts only in afterTextChanged; the other two callbacks are empty.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

/**
 * Filters the completed reports by patient name as the search text changes.
 */
public class SearchTextWatcher implements TextWatcher {
    public final CompletedReportsFragment owner;

    public SearchTextWatcher(CompletedReportsFragment owner) {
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
        // Does nothing until the fragment has made its adapter, for example when text arrives
        // before the list is loaded.
        if (owner.adapter == null) return;
        // Filtering always starts from the full allReports list, so deleting characters widens the
        // result again.
        List reports = CompletedReportsFragment.filterByName(owner, owner.allReports, s.toString());
        owner.adapter.updateItems(reports);
        // Jumps to the top so the first match is in view after the list shrinks or grows.
        owner.patientList.scrollToPosition(0);
    }
}
