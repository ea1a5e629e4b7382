/*
 * Filters IncompleteReportsFragment's list by name as the search text changes. Each callback runs
 * filterByName on the fragment's records, pushes the result into the rva adapter and scrolls to
 * the top. onTextChanged filters arraySorted and afterTextChanged filters copyReports. Because
 * afterTextChanged runs second for the same edit, its result is what the list ends up showing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

public class SearchWatcher implements TextWatcher {

    public final IncompleteReportsFragment owner;

    public SearchWatcher(IncompleteReportsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        try {
            List filteredList = IncompleteReportsFragment.filterByName(owner, owner.arraySorted, charSequence.toString());
            // rva can be null before the fragment has built its adapter; the scroll below still
            // runs.
            if(owner.rva!=null){
                owner.rva.updateItems(filteredList);
            }

            // Any exception, including a null list, is printed and the edit goes on unfiltered.
            owner.recyclerView.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            List filteredList = IncompleteReportsFragment.filterByName(owner, owner.copyReports, editable.toString());
            if(owner.rva!=null){
                owner.rva.updateItems(filteredList);
            }
            owner.recyclerView.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
