/*
 * Click handler that passes the four type layouts to setTypeBackgrounds in this order and sets
 * category to 2.
 */
package app.billing;

import android.view.View;

public class PatientGenderTabClickListener implements View.OnClickListener {
    public final AddUpdateFragment fragment;

    public PatientGenderTabClickListener(AddUpdateFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.setTypeBackgrounds(fragment.layoutImportant, fragment.layoutPromo, fragment.layoutWarning, fragment.layoutInfo);
        fragment.category = 2;
    }
}
