/*
 * Text watcher that narrows the dashboard tab's patient list as the search text changes. It hands
 * each result to the adapter and scrolls back to the top.
 */
package app.billing;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;

import java.util.List;

public class SearchTextWatcher implements TextWatcher {
    public final New_Dashboard_Tab tab;

    public SearchTextWatcher(New_Dashboard_Tab tab) {
        this.tab = tab;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Ignored
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The first pass filters the full list, allPatients, by the new text.
        List filteredList = New_Dashboard_Tab.filterPatients(tab, tab.allPatients, s.toString());
        tab.adapter.setItems(filteredList);
        tab.recyclerView.scrollToPosition(0);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after onTextChanged for the same edit, so a second filter is applied over
        // filteredPatients. Its result replaces the first pass's result in the adapter.
        List filteredList = New_Dashboard_Tab.filterPatients(tab, tab.filteredPatients, s.toString());
        tab.adapter.setItems(filteredList);
        tab.recyclerView.scrollToPosition(0);
    }
}
