/*
 * Validates the add-referral dialog, whose four spare inputs hold the name, contact, email and
 * address. A name is required, plus at least one of phone or email, and each of those is checked
 * only when filled. The address is copied but never checked. Only a fully valid form starts
 * AddReferralTask and closes the dialog.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

import app.util.InputValidator;
import app.support.RequestBuilder;

public class ReferralSubmitClickListener implements View.OnClickListener {
    public final InputFragment referralForm;
    public final Dialog dialog;

    public ReferralSubmitClickListener(InputFragment referralForm, Dialog dialog) {
        this.referralForm = referralForm;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // All four values are copied into the form before validation, so AddReferralTask reads
        // them from these fields.
        referralForm.newReferralName = RequestBuilder.getTextValue(referralForm.spareInput1);
        referralForm.newReferralContact = RequestBuilder.getTextValue(referralForm.spareInput2);
        referralForm.newReferralEmail = RequestBuilder.getTextValue(referralForm.spareInput3);
        referralForm.newReferralAddress = RequestBuilder.getTextValue(referralForm.spareInput4);
        boolean hasError = false;
        if (referralForm.isEmpty(referralForm.spareInput1)) {
            referralForm.spareInput1.setError("Enter Referral Name");
            hasError = true;
        }
        // Leaving both contact fields blank marks both; a valid phone with a blank email passes.
        if (referralForm.isEmpty(referralForm.spareInput2) && referralForm.isEmpty(referralForm.spareInput3)) {
            referralForm.spareInput2.setError("Enter valid phone number");
            referralForm.spareInput3.setError("Enter valid email id");
            hasError = true;
        }
        if (!referralForm.isEmpty(referralForm.spareInput2) && !InputValidator.isValidPhone(referralForm.newReferralContact, referralForm.context)) {
            referralForm.spareInput2.setError("Enter valid phone number");
            hasError = true;
        }
        if (!referralForm.isEmpty(referralForm.spareInput3) && !InputValidator.isValidEmail(referralForm.newReferralEmail)) {
            referralForm.spareInput3.setError("Enter valid email id");
            hasError = true;
        }
        // Any failed check leaves the dialog open with all of its messages shown, and no request
        // is sent.
        if (!hasError) {
            referralForm.new AddReferralTask().execute(new Void[0]);
            dialog.dismiss();
        }
    }
}
