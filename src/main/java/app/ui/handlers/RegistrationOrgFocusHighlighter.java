/*
 * Recolours the registration screen's organisation label as focus moves: the focus colour while
 * the watched field has focus, and the other colour once it loses focus.
 */
package app.ui.handlers;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class RegistrationOrgFocusHighlighter implements View.OnFocusChangeListener {
    public final RegistrationNew registration;

    public RegistrationOrgFocusHighlighter(RegistrationNew registrationNew) {
        this.registration = registrationNew;
    }

     /**
      * This runs on both gain and loss, so the label goes back to the unfocused colour when focus
      * leaves.
      */
     public void onFocusChange(View view, boolean z) {
         RegistrationNew registration = this.registration;
         String color;
         if (z) {
             color = "#ffcc00";
         } else {
            color = "#818181";
         }
         registration.orgLabel.setTextColor(Color.parseColor(color));
   }
}
