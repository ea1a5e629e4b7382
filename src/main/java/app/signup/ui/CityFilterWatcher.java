/*
 * Narrows a country list as search text changes: each change first shows every entry, then the
 * finished text filters by name or code. The filtered list becomes both the adapter's data and the
 * source for the list's click handler, so a tapped row maps to the entry it shows, sets that code
 * on the sign-up screen and closes the dialog.
 */
package app.signup.ui;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvitia.GetLivehealth.SignUp_Key_Details;

import app.ui.CountryCode;

import java.util.ArrayList;

/**
 * Filters the country list as the search text changes.
 */
public class CityFilterWatcher implements TextWatcher {

    public final SignUp_Key_Details details;
    /**
     * The full list; it is only read here, so every filter pass starts again from all entries.
     */
    public final ArrayList cities;
    public final ListView listView;
    public final Dialog dialog;
    public final CountryAdapter adapter;

    public CityFilterWatcher(SignUp_Key_Details details, ArrayList cities,
            ListView listView, Dialog dialog, CountryAdapter adapter) {
        this.details = details;
        this.cities = cities;
        this.listView = listView;
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void afterTextChanged(Editable s) {
        filterCities(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs before afterTextChanged for the same edit, so the list resets to all entries before
        // the typed filter applies.
        filterCities("");
    }

    /**
     * Name, code and filter are lowercased before matching, so code "IN" matches filter "In".
     * An empty filter keeps every entry.
     */
    public final void filterCities(String filter) {
        final ArrayList<CountryCode> matches = new ArrayList<>();
        for (CountryCode cc : (ArrayList<CountryCode>) cities) {
            if (cc.name.toLowerCase().contains(filter.toLowerCase()) ||
                    cc.code.toLowerCase().contains(filter.toLowerCase())) {
                matches.add(cc);
            }
        }

        // A new listener is set on each pass because positions refer to this pass's matches; with
        // filter "ia", a tap on row 0 picks the first match, not the first entry of the full list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView,
                    View view, int i, long l) {
                details.setCountryCode(
                        matches.get(i).code);
                dialog.dismiss();
            }
        });
        adapter.countries = matches;
        adapter.notifyDataSetChanged();
    }
}
