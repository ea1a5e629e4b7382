/*
 * Checks the password field on submit. If it is empty, the field is marked with an error;
 * otherwise the login progress is shown and the fragment's LoginTask starts.
 */
package app.dashboard.clicks;

import android.view.View;

public class PasswordSubmitClickListener implements View.OnClickListener {
    public final FinanceMultiCentreFragment owner;

    @Override
    public void onClick(View view) {
        if (FinanceMultiCentreFragment.isInputEmpty(owner, owner.passwordInput)) {
            owner.passwordInput.setError("Please enter password");
        } else {
            owner.loginProgress.setVisibility(View.VISIBLE);
            // owner.new is needed because LoginTask is an inner class of the fragment.
            owner.new LoginTask().execute(new Void[0]);
        }
    }

    public PasswordSubmitClickListener(FinanceMultiCentreFragment owner) {
        this.owner = owner;
    }
}
