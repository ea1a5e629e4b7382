/*
 * Click handler that passes the four type layouts to setTypeBackgrounds in this order and sets
 * category to 4.
 */
package app.billing;

import android.view.View;

public class PatientDetailTabClickListener implements View.OnClickListener {
    public final AddUpdateFragment fragment;

    public PatientDetailTabClickListener(AddUpdateFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.setTypeBackgrounds(fragment.layoutImportant, fragment.layoutInfo, fragment.layoutPromo, fragment.layoutWarning);
        fragment.category = 4;
    }
}
