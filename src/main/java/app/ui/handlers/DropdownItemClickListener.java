/*
 * Applies a country code picked from a list dialog to one of two labels on the registration
 * screen, then closes the dialog. The forAltCountryCode flag, set by FlagEnableClickListener or
 * FlagDisableClickListener before the dialog opens, chooses the label.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import app.ui.CountryCode;
import com.cyvitia.DrawerOptionActivities.RegistrationNew;

import java.util.ArrayList;

public class DropdownItemClickListener implements AdapterView.OnItemClickListener {
    public final RegistrationNew registration;
    public final ArrayList items;
    public final Dialog dialog;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // items must hold CountryCode objects in the adapter's order, since position indexes it
        // directly; any other element type throws ClassCastException.
        String code = ((CountryCode) items.get(position)).code;
        if(registration.forAltCountryCode){
            try {
                registration.altCountryCodeLabel.setText(code);
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            try {
                registration.countryCodeLabel.setText(code);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // Outside both try blocks, so the dialog closes even when setting the text failed.
        dialog.dismiss();
    }

    public DropdownItemClickListener(RegistrationNew registration, ArrayList items, Dialog dialog) {
        this.registration = registration;
        this.items = items;
        this.dialog = dialog;
    }
}
