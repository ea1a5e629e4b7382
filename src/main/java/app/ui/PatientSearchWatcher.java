/*
 * Re-filters the owning fragment's full patient list by name after every change to the search
 * text, gives the result to the fragment's adapter, and scrolls back to the top.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

/**
 * Filters the doctor's patient list by name as the search text changes.
 */
public class PatientSearchWatcher implements TextWatcher {
    public final PatientListFragment owner;

    public PatientSearchWatcher(PatientListFragment owner) {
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
        // Returns early until the fragment has built its adapter, so text typed before the list
        // loads changes nothing.
        if (owner.patientAdapter == null) return;
        // Always filters the full list rather than the rows already shown, so deleting characters
        // widens the results again.
        List patients = PatientListFragment.filterByName(owner, owner.allPatients, s.toString());
        owner.patientAdapter.updateItems(patients);
        owner.recyclerView.scrollToPosition(0);
    }
}
