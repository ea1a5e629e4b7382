/*
 * Rebuilds the filtered list from the full country list on every edit, so deleting characters
 * widens the match again. The adapter's list and the click listener are replaced together.
 */
package app.ui;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import com.cyvitia.CovidRegistration;

import app.adapters.CountryAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Narrows the dial-code list of the COVID-19 registration to the countries whose name or code
 * holds the search text (any letter case); a tap then picks from the narrowed list.
 */
public class CountrySearchWatcher implements TextWatcher {
    public final CovidRegistration registration;
    public final ArrayList<CountryCode> countries;
    public final ListView listView;
    public final Dialog dialog;
    public final CountryAdapter adapter;

    public CountrySearchWatcher(CovidRegistration registration, ArrayList<CountryCode> countries, ListView listView,
                                Dialog dialog, CountryAdapter adapter) {
        this.registration = registration;
        this.countries = countries;
        this.listView = listView;
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming the filter and lower-casing both sides with Locale.ROOT make matching ignore
        // case and device language. An empty filter matches every country, since any string
        // contains the empty one. Every country needs a non-null name and code here.
        String filter = s.toString().trim().toLowerCase(Locale.ROOT);
        ArrayList<CountryCode> matches = new ArrayList<>();
        for (CountryCode country : countries) {
            if (country.name.toLowerCase(Locale.ROOT).contains(filter) || country.code.toLowerCase(Locale.ROOT).contains(filter)) {
                matches.add(country);
            }
        }
        adapter.countries = matches;
        adapter.notifyDataSetChanged();
        // A new listener over matches is needed because tap positions index the narrowed list. The
        // old listener would pick the country at that position in the unfiltered list.
        listView.setOnItemClickListener(new CountrySelectListener(registration, matches, dialog));
    }
}
