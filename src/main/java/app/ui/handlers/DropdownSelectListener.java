/*
 * Stores the area and city of the tapped place suggestion as patientArea2 and city2, indexing
 * placeSuggestions by adapter position, so that list must match the adapter's order.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class DropdownSelectListener implements AdapterView.OnItemClickListener {
    public final RegistrationNew registration;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        registration.patientArea2 = registration.placeSuggestions.get(position).area;
        registration.city2 = registration.placeSuggestions.get(position).city;
    }

    public DropdownSelectListener(RegistrationNew registration) {
        this.registration = registration;
    }
}
