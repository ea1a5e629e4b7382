/*
 * Opens an add-referral dialog from the registration screen on each click. It builds a fresh
 * dialog and stores that dialog's four input fields and four labels on the shared registration
 * object. Each field gets its own focus listener, and the close and save buttons get dismiss and
 * submit handlers. Every handler is built with that same registration object. Every click replaces
 * the stored references with the newest dialog's views.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;
import com.cyvitia.R;

public class ReferralDialogOpener implements View.OnClickListener {
    public final RegistrationNew registration;

    public ReferralDialogOpener(RegistrationNew registrationNew) {
        this.registration = registrationNew;
    }

     public void onClick(View view) {
       /*setup dialog*/

         Dialog dialog = new Dialog(this.registration.context);
         // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView, or
         // the window rejects the request.
         dialog.requestWindowFeature(1);
         dialog.setContentView(R.layout.addreferral);
         this.registration.referralNameField = (EditText) dialog.findViewById(R.id.editReferralName);
         this.registration.referralContactField = (EditText) dialog.findViewById(R.id.editTextContactNo);
         this.registration.referralEmailField = (EditText) dialog.findViewById(R.id.editEmailreferral);
         this.registration.referralAddressField = (EditText) dialog.findViewById(R.id.editAddressReferral);
         this.registration.unusedLabel3 = (TextView) dialog.findViewById(R.id.txtRefName);
         this.registration.unusedButtonText = (TextView) dialog.findViewById(R.id.txtRefno);
         this.registration.unusedLabel2 = (TextView) dialog.findViewById(R.id.txtRefEmail);
         // All four fields are looked up before any listener is attached. An id missing from the
         // layout would leave a field null and make the matching setOnFocusChangeListener call
         // below throw.
         this.registration.orgAddressText = (TextView) dialog.findViewById(R.id.txtRefAddress);

         this.registration.referralNameField.setOnFocusChangeListener(new RegistrationFocusColorListener(registration));
         this.registration.referralContactField.setOnFocusChangeListener(new RegistrationFocusColorListener2(registration));
         this.registration.referralEmailField.setOnFocusChangeListener(new RegistrationFocusColorListener3(registration));
         this.registration.referralAddressField.setOnFocusChangeListener(new RegistrationFocusColorListener4(registration));

         /*cancel & save buttons*/
         Button button3 = (Button) dialog.findViewById(R.id.btnSave);
         Button button4 = (Button) dialog.findViewById(R.id.btnClose);
         // The close button gets the dismiss listener and save gets the submit listener, and both
         // receive this dialog instance.
         button4.setOnClickListener(new RegistrationDismissListener(registration,dialog));
         button3.setOnClickListener(new RegistrationSubmitListener(registration,dialog));
         dialog.show();
         // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the screen width and
         // is as tall as its content; the layout is set after show().
         dialog.getWindow().setLayout(-1, -2);
    }
}
