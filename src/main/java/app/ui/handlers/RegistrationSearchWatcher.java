/*
 * Filters the country code list in a dialog as the user types in its search box. On each change,
 * onTextChanged first refilters with an empty string, which lists all items, and then
 * afterTextChanged refilters with the typed text. Filtering builds a new list, points the adapter
 * at it and rebinds the list's click listener, so a tapped position resolves against the list on
 * screen. The chosen code is written to the main or alternate code label, and then the dialog
 * closes.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ui.CountryCode;
import com.cyvitia.DrawerOptionActivities.RegistrationNew;

import java.util.ArrayList;

public class RegistrationSearchWatcher implements TextWatcher {
    public final RegistrationNew activity;
    public final ArrayList items;
    public final ListView listView;
    public final Dialog dialog;
    public final RegistrationNew.CountryCodeAdapter adapter;

    public RegistrationSearchWatcher(RegistrationNew activity,
                                      ArrayList items,
                                      ListView listView,
                                      Dialog dialog,
                                      RegistrationNew.CountryCodeAdapter adapter) {
        this.activity = activity;
        this.items = items;
        this.listView = listView;
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.filterItems(editable.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Android calls onTextChanged before afterTextChanged for the same edit, so this full-list
        // pass is replaced by the real filter straight away.
        this.filterItems("");
    }

    /**
     * Empty text matches every entry, because any string contains the empty string; text such as
     * ind matches any entry whose name contains it in any case.
     */
    public final void filterItems(String text) {
        ArrayList<CountryCode> filteredItems = new ArrayList();
        for (CountryCode country : (ArrayList<CountryCode>) this.items) {
            // An entry matches when its lowercased name or lowercased code contains the
            // lowercased text.
            if (country.name.toLowerCase().contains(text.toLowerCase()) || country.code.toLowerCase().contains(text.toLowerCase())) {
                filteredItems.add(country);
            }
        }
        // The listener is rebound on every filter so that filteredItems in the click handler is
        // the list the adapter shows; a listener from an older pass would map a tap to the wrong
        // entry.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                RegistrationNew registrationNew = RegistrationSearchWatcher.this.activity;
                String code = ((CountryCode) filteredItems.get(position)).code;
                try {
                    // Put the picked code into whichever code field is being edited
                    (registrationNew.forAltCountryCode ? registrationNew.altCountryCodeLabel : registrationNew.countryCodeLabel).setText(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog closes even when setting the label throws, because that exception is
                // caught above.
                RegistrationSearchWatcher.this.dialog.dismiss();
            }
        });
        this.adapter.countryCodes = filteredItems;
        this.adapter.notifyDataSetChanged();
    }
}
