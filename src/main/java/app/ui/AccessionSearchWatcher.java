/*
 * Hands the whole current text of the search field to the fragment's filterAccessions on every
 * edit. The other two callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The search bar of the pending samples: each change filters the list by sample id or patient
 * name and scrolls back to the top.
 */
public class AccessionSearchWatcher implements TextWatcher {
    public final PendingAccessionFragment owner;

    public AccessionSearchWatcher(PendingAccessionFragment owner) {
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
        owner.filterAccessions(s.toString());
        // Runs after filtering so the list starts at its first match, since the old scroll
        // position could lie past the end of a shorter list.
        owner.recyclerView.scrollToPosition(0);
    }
}
