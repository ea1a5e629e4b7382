/*
 * Tidies the patient name on the appointment screen each time the name field gains or loses focus,
 * then recolours the email label to match the focus state. The text is split on whitespace. A
 * recognised salutation as first word is removed from the text and passed to the activity's
 * selectTitle, and the remaining words get an upper-case first letter. Any exception during the
 * rewrite is printed and ignored, so the label colour still changes.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.TakeNewAppointmentActivity;

import java.util.ArrayList;

public class AppointmentNameFocusListener implements View.OnFocusChangeListener {

    public final TakeNewAppointmentActivity activity;

    public AppointmentNameFocusListener(TakeNewAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on both focus gain and focus loss; a blank field skips the rewrite but not the
        // colour change at the end.
        if(!activity.isBlank(activity.nameInput)) {
            // Capitalise each word of the name; a leading salutation is split off and handed to the activity
            try{
                String name = activity.nameInput.getText().toString();
                ArrayList<String> words = new ArrayList<>();
                ArrayList<String> capitalisedWords = new ArrayList<>();
                // With leading whitespace the first split element is empty, which matches no
                // salutation.
                String first = name.split("\\s+")[0];
                boolean hasSalutation = first.equals("Mr.");
                String result = "";
                int i = 0;
                // A first word equal to one of the listed texts counts as a salutation, and the
                // first word is then taken as the salutation.
                if (!hasSalutation && !first.equals("Ms.") && !first.equals("Master") && !first.equals("Miss")
                        && !first.equals("Smt.") && !first.equals("Dr.") && !first.equals("Mr") && !first.equals("Ms")
                        && !first.equals("Smt") && !first.equals("Dr") && !first.equals("mr.") && !first.equals("ms.")
                        && !first.equals("master") && !first.equals("miss") && !first.equals("smt") && !first.equals("smt.")
                        && !first.equals("dr") && !first.equals("dr.") && !first.equals("mr") && !first.equals("ms")
                        && !first.equals("Mrs.") && !first.equals("Mrs") && !first.equals("mrs.") && !first.equals("mrs")) {
                    // Without a salutation the text is rewritten only when its very first
                    // character is lower-case: "john smith" becomes "John Smith " with a trailing
                    // space, while "John smith" is left as it is.
                    if (Character.isLowerCase(name.charAt(0))) {
                        String[] parts = name.split("\\s+");
                        for (int k = 0; k < parts.length; k++) {
                            words.add(parts[k]);
                        }
                        for (int k = 0; k < words.size(); k++) {
                            capitalisedWords.add(words.get(k).substring(0, 1).toUpperCase()
                                    + words.get(k).substring(1));
                        }
                        for (; i < capitalisedWords.size(); i++) {
                            result = result + capitalisedWords.get(i) + " ";
                        }
                        activity.nameInput.setText(result);
                    }
                } else {
                    String[] parts = name.split("\\s+");
                    for (int k = 0; k < parts.length; k++) {
                        words.add(parts[k]);
                    }
                    // Example: "dr. asha rao" sets the field to "Asha Rao " and passes "dr."
                    // unchanged to selectTitle; words after the salutation are capitalised
                    // whatever their case.
                    String salutation = words.get(0);
                    for (int k = 1; k < words.size(); k++) {
                        capitalisedWords.add(words.get(k).substring(0, 1).toUpperCase()
                                + words.get(k).substring(1));
                    }
                    for (; i < capitalisedWords.size(); i++) {
                        result = result + capitalisedWords.get(i) + " ";
                    }
                    activity.nameInput.setText(result);
                    activity.selectTitle(salutation);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // This sits outside the try, so it runs for blank names and after a failed rewrite: one
        // colour while focused, the other otherwise.
        activity.emailLabel.setTextColor(hasFocus ? Color.parseColor("#ffcc00") : Color.parseColor("#818181"));
    }
}
