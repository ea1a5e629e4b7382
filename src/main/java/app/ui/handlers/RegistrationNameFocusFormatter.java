/*
 * Tidies the capitalisation of the patient name each time its field gains or loses focus, then
 * recolours the email label for the focus state. A leading salutation from a fixed, case-sensitive
 * list is split off and passed to the registration's applySalutation. Only the rest of the name is
 * written back to the field.
 */
package app.ui.handlers;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

import java.util.ArrayList;

public class RegistrationNameFocusFormatter implements View.OnFocusChangeListener {
    public final RegistrationNew registration;


    public RegistrationNameFocusFormatter(RegistrationNew registrationNew) {
        this.registration = registrationNew;
    }

    public void onFocusChange(View view, boolean z) {
        // Formatting is skipped when isFieldEmpty reports the field empty, but the label colour
        // below still updates.
        if (!this.registration.isFieldEmpty(this.registration.patientNameField)) {
            // Capitalises each word; a leading salutation is split off and applied separately
            try {
                String name = this.registration.patientNameField.getText().toString();
                ArrayList<String> words = new ArrayList<>();
                ArrayList<String> capitalized = new ArrayList<>();
                String formatted = "";
                String first = name.split("\\s+")[0];
                // Only the exact spellings listed here match, so for example "MR" or "Miss." is
                // treated as an ordinary first word.
                if (!first.equals("Mr.") && !first.equals("Ms.") && !first.equals("Master") && !first.equals("Miss")
                        && !first.equals("Smt.") && !first.equals("Dr.") && !first.equals("Mr") && !first.equals("Ms")
                        && !first.equals("Smt") && !first.equals("Dr") && !first.equals("mr.") && !first.equals("ms.")
                        && !first.equals("master") && !first.equals("miss") && !first.equals("smt") && !first.equals("smt.")
                        && !first.equals("dr") && !first.equals("dr.") && !first.equals("mr") && !first.equals("ms")
                        && !first.equals("Mrs.") && !first.equals("Mrs") && !first.equals("mrs.") && !first.equals("mrs")) {
                    // Names that already start with a capital are left as typed: "John smith"
                    // stays unchanged, while "john smith" becomes "John Smith " with a trailing
                    // space from the join.
                    if (Character.isLowerCase(name.charAt(0))) {
                        String[] parts = name.split("\\s+");
                        for (int i = 0; i < parts.length; i++) {
                            words.add(parts[i]);
                        }
                        for (int i = 0; i < words.size(); i++) {
                            // toUpperCase() uses the device's default locale, so the capital
                            // letter produced can differ between locales.
                            capitalized.add(words.get(i).substring(0, 1).toUpperCase() + words.get(i).substring(1));
                        }
                        for (int i = 0; i < capitalized.size(); i++) {
                            formatted = formatted + capitalized.get(i) + " ";
                        }
                        this.registration.patientNameField.setText(formatted);
                    }
                } else {
                    String[] parts = name.split("\\s+");
                    for (int i = 0; i < parts.length; i++) {
                        words.add(parts[i]);
                    }
                    String salutation = words.get(0);
                    for (int i = 1; i < words.size(); i++) {
                        capitalized.add(words.get(i).substring(0, 1).toUpperCase() + words.get(i).substring(1));
                    }
                    for (int i = 0; i < capitalized.size(); i++) {
                        formatted = formatted + capitalized.get(i) + " ";
                    }
                    // Example: "dr. jane doe" sets the field to "Jane Doe " and passes "dr." on. A
                    // bare "Dr" leaves the field empty, because no words follow it.
                    this.registration.patientNameField.setText(formatted);
                    this.registration.applySalutation(salutation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.registration.emailLabel.setTextColor(Color.parseColor( z ? "#ffcc00" : "#818181"));
    }
}
