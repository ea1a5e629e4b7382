/*
 * Click handler that passes the four type layouts to setTypeBackgrounds in this order and sets
 * category to 3.
 */
package app.billing;

import android.view.View;

public class PatientInfoTabClickListener implements View.OnClickListener {
    public final AddUpdateFragment fragment;

    public PatientInfoTabClickListener(AddUpdateFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.setTypeBackgrounds(fragment.layoutImportant, fragment.layoutInfo, fragment.layoutWarning, fragment.layoutPromo);
        fragment.category = 3;
    }
}
