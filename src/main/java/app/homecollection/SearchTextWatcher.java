/*
 * Refilters the collecting person list on every text change. The typed text and the full person
 * list go to CollectingPersonList.filterPersons, and the result replaces the adapter's items. Only
 * onTextChanged does any work.
 */
package app.homecollection;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvitia.HomeCollection.CollectingPersonList;

import java.util.List;

import app.ui.CollectingPerson;

/**
 * Search field of the collecting person list: the shown list follows the persons whose name
 * holds the typed text.
 */
public class SearchTextWatcher implements TextWatcher {
    public final CollectingPersonList activity;

    public SearchTextWatcher(CollectingPersonList activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Until the adapter exists, typing changes nothing. The first edit after it is set filters
        // with the whole current text, not just the last change.
        if (activity.adapter == null) {
            return;
        }
        // allPersons keeps every person in database order; the adapter's list is changed in place.
        List<CollectingPerson> found = CollectingPersonList.filterPersons(activity, activity.allPersons, s.toString());
        activity.adapter.updateItems(found);
        // Scrolls to the top so the first match is visible whenever the list shrinks or grows.
        activity.recyclerView.scrollToPosition(0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
