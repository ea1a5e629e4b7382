/*
 * Focus handler for the registration name field that tidies the typed name and recolours the email
 * label. On every focus change, gained or lost, a non-empty name is split on runs of whitespace. A
 * leading title word is moved out through applyNameTitle and the remaining words are capitalised.
 * Otherwise the words are capitalised only when the name starts with a lowercase letter. Any
 * exception during formatting is printed, and the label colour is still set afterwards.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;

public class NameFocusFormatListener implements View.OnFocusChangeListener {

    public final PatientRegistrationFragment owner;

    public NameFocusFormatListener(PatientRegistrationFragment patientRegistrationFragment) {
        this.owner = patientRegistrationFragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Empty names skip formatting entirely but still reach the label recolouring at the end.
        if (!owner.isTextEmpty(owner.nameField)) {
            try {
                String name = owner.nameField.getText().toString();
                ArrayList<String> words = new ArrayList<>();
                ArrayList<String> capitalized = new ArrayList<>();
                String formatted = "";
                // Only the exact spellings listed below count as titles; a variant such as "DR" is
                // treated as an ordinary first name.
                String first = name.split("\\s+")[0];
                // Capitalise every word; a leading title is split off and passed on separately
                if (!first.equals("Mr.") && !first.equals("Ms.") && !first.equals("Master") && !first.equals("Miss")
                        && !first.equals("Smt.") && !first.equals("Dr.") && !first.equals("Mr") && !first.equals("Ms")
                        && !first.equals("Smt") && !first.equals("Dr") && !first.equals("mr.") && !first.equals("ms.")
                        && !first.equals("master") && !first.equals("miss") && !first.equals("smt") && !first.equals("smt.")
                        && !first.equals("dr") && !first.equals("dr.") && !first.equals("mr") && !first.equals("ms")
                        && !first.equals("Mrs.") && !first.equals("Mrs") && !first.equals("mrs.") && !first.equals("mrs")) {
                    // Only the very first character is tested. "john smith" becomes "John Smith "
                    // with a trailing space from the join, while "John smith" is left as typed.
                    if (Character.isLowerCase(name.charAt(0))) {
                        String[] parts = name.split("\\s+");
                        for (int i = 0; i < parts.length; i++) {
                            words.add(parts[i]);
                        }
                        for (int i = 0; i < words.size(); i++) {
                            capitalized.add(words.get(i).substring(0, 1).toUpperCase()
                                    + words.get(i).substring(1));
                        }
                        for (int i = 0; i < capitalized.size(); i++) {
                            formatted = formatted + capitalized.get(i) + " ";
                        }
                        owner.nameField.setText(formatted);
                    }
                } else {
                    // Matching is on the whole first word, so "Andrew" does not take this
                    // branch.
                    String[] parts = name.split("\\s+");
                    for (int i = 0; i < parts.length; i++) {
                        words.add(parts[i]);
                    }
                    // The title keeps its typed spelling, while every later word is capitalised
                    // whatever its case. For example, "dr. ravi kumar" leaves "Ravi Kumar " in the
                    // field and passes "dr." on.
                    String title = words.get(0);
                    for (int i = 1; i < words.size(); i++) {
                        capitalized.add(words.get(i).substring(0, 1).toUpperCase()
                                + words.get(i).substring(1));
                    }
                    for (int i = 0; i < capitalized.size(); i++) {
                        formatted = formatted + capitalized.get(i) + " ";
                    }
                    // A name made only of a title leaves the field empty, since no words follow
                    // it.
                    owner.nameField.setText(formatted);
                    owner.applyNameTitle(title);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after formatting regardless of what the name held: #ffcc00 on focus, #818181
        // otherwise.
        owner.emailLabel.setTextColor(Color.parseColor(hasFocus ? "#ffcc00" : "#818181"));
    }
}
