/*
 * Collapses the extra-details part opened by ShowNextFieldClickListener: other-details and
 * hide-detail areas are hidden and the add-detail area shown again, with the tab switch, register
 * button and info areas left as they are.
 */
package app.ui.handlers;

import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class ShowTabTwoClickListener implements View.OnClickListener {
    public final RegistrationNew registration;

    @Override
    public void onClick(View v) {
        registration.otherDetailsLayout.setVisibility(View.GONE);
        registration.hideDetailLayout.setVisibility(View.GONE);
        registration.addDetailLayout.setVisibility(View.VISIBLE);
    }

    public ShowTabTwoClickListener(RegistrationNew registration) {
        this.registration = registration;
    }
}
