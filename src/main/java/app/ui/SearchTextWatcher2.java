/*
 * Filters the accession fragment's list as the user types. After each change it collects the
 * accessions whose sample id contains the query, or whose patient name contains it ignoring case.
 * It then gives that new list to the adapter and refreshes it. A null source list or no matches
 * shows an empty list.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.ui.Accession;

import java.util.ArrayList;

public class SearchTextWatcher2 implements TextWatcher {
    public final AccessionFragment owner;

    public SearchTextWatcher2(AccessionFragment owner) {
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
        String query = s.toString();
        ArrayList<Accession> filtered = new ArrayList<>();
        ArrayList<Accession> accessions = this.owner.accessions;
        if (accessions != null) {
            for (Accession accession : accessions) {
                // Sample id matching is case-sensitive. An empty query matches every accession, so
                // clearing the field brings back the full list.
                if (String.valueOf(accession.manualSampleId).contains(query) || accession.patientName.toLowerCase().contains(query.toLowerCase())) {
                    filtered.add(accession);
                }
            }
        }
        AccessionFragment.AccessionAdapter adapter = this.owner.adapter;
        adapter.accessions = filtered;
        adapter.notifyDataSetChanged();
    }
}
