/*
 * Watches the patient search box on RegisterForVitals. While the box holds text, the empty view is
 * hidden and, from the third character on, each change starts a new SearchTask with the current
 * text. When the box is emptied, the patient list is cleared and a fresh PatientAdapter is set on
 * the list view.
 */
package app.vital.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cyvitia.Vital.RegisterForVitals;

import java.util.ArrayList;

import app.support.RequestBuilder;

public class SearchTextWatcher implements TextWatcher {

    public final RegisterForVitals vitals;

    public SearchTextWatcher(RegisterForVitals vitals) {
        this.vitals = vitals;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (RequestBuilder.getTextLength(this.vitals.searchInput) != 0) {
            this.vitals.emptyView.setVisibility(View.GONE);
            // For example, typing "abc" starts a search on the third character, while "ab" starts
            // none.
            if (s.length() > 2) {
                this.vitals.new SearchTask(s.toString()).execute(new Void[0]);
                return;
            }
            return;
        }
        this.vitals.patients.clear();
        RegisterForVitals registerForVitals = this.vitals;
        registerForVitals.patientAdapter = registerForVitals.new PatientAdapter((ArrayList) this.vitals.patients);
        this.vitals.patientAdapter.notifyDataSetChanged();
        this.vitals.patientListView.setAdapter(this.vitals.patientAdapter);

    }

    public void afterTextChanged(Editable s) {

    }
}
