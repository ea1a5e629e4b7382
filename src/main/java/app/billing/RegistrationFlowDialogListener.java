package app.billing;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.cyvitia.New_Tablet_Support.Registation_new_flow;

/**
 * Dialog button listener in Registation_new_flow.
 *
 * Depending on selectedTab, calls getSupportFragmentManager().popBackStack() and then shows a fresh
 * PatientLookupFragment (tab 0) or PatientRegistrationFragment (tab 1)
 * with the flags false and true.  Any other tab does nothing.
 */
public class RegistrationFlowDialogListener implements DialogInterface.OnClickListener {

    private final Registation_new_flow registrationActivity;

    public RegistrationFlowDialogListener(Registation_new_flow registrationActivity) {
        this.registrationActivity = registrationActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Read at click time, so it reflects the tab selected when the button is pressed.
        int selectedTab = registrationActivity.selectedTab;
        Fragment fragment;
        // A new fragment is created on every click; any tab other than 0 or 1 returns before
        // popBackStack() runs.
        if (selectedTab == 0) {
            registrationActivity.getSupportFragmentManager().popBackStack();
            fragment = new PatientLookupFragment();
        } else if (selectedTab == 1) {
            registrationActivity.getSupportFragmentManager().popBackStack();
            fragment = new PatientRegistrationFragment();
        } else {
            return;
        }
        // The false and true flags are the same for both tabs.
        registrationActivity.showFragment(fragment, false, true);
    }
}
