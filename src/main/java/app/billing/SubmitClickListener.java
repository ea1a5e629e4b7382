/*
 * Validates the patient registration form, picks the patient type from the checked radio, copies
 * the field values onto the form and registers the patient through
 * PatientRegistrationFragment.savePatient. There are three paths. With a mobile number, the fields
 * are checked again and isDirect follows the direct radio. Without a number and with no stored
 * default number, a popup asks for an indirect number. Without a number but with a stored default,
 * a confirmation dialog registers the patient as indirect under that number.
 */
package app.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitia.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.support.RequestBuilder;
import app.util.InputValidator;

public class SubmitClickListener implements View.OnClickListener {
    public final PatientRegistrationFragment form;

    public SubmitClickListener( PatientRegistrationFragment form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        // All three checks run before the single return, so every bad field shows its error at
        // once.
        boolean validationFailed = false;
        if (form.isTextEmpty(form.nameField)) {
            form.nameField.setError("Please enter Patient Name");
            validationFailed = true;
        } else {
            form.nameField.setError(null);
        }
        // Email and phone are optional and are only validated when filled in.
        if (!form.isTextEmpty(form.emailField)) {

            if(!InputValidator.isValidEmail(form.emailField.getText().toString().trim()))
            {
                form.emailField.setError("Please enter valid email");
                validationFailed = true;
            }
        } else {
            form.emailField.setError(null);
        }
        if (!form.isTextEmpty(form.patientNumberField)) {
            String phone = RequestBuilder.getTextValue(form.patientNumberField);
            if (!InputValidator.isValidPhone(phone,form.context)) {
                form.patientNumberField.setError("Please enter valid number");
                validationFailed = true;
            }
        } else {
            form.patientNumberField.setError(null);
        }
        if (validationFailed)
            return;
        // The first checked radio in this order wins. If none is checked, patientType keeps its
        // earlier value.
        if (form.directRadio.isChecked()) {
            form.patientType = "D";
        } else if (form.indirectRadio.isChecked()) {
            form.patientType = "I";
        } else if (form.opdRadio.isChecked()) {
            form.patientType = "OP";
        } else if (form.ipdRadio.isChecked()) {
            form.patientType = "IP";
        } else if (form.healthCampRadio.isChecked()) {
            form.patientType = "RB";
        } else if (form.mainLabRadio.isChecked()) {
            form.patientType = "ML";
        } else if (form.babyRadio.isChecked()) {
            form.patientType = "B/O";
        }
        // The title spinner's items are cast to String, so the spinner is expected to hold String
        // items.
        form.designation = (String) form.titleSpinner.getSelectedItem();
        form.patientName = form.nameField.getText().toString();
        form.patientEmail = RequestBuilder.getTextValue(form.emailField);
        // An empty age is stored as "-".
        form.patientAge = form.isTextEmpty(form.ageField) ? "-" : form.ageField.getText().toString();
        form.referralField.getText().toString();
        form.patientMobile = form.patientNumberField.getText().toString();
        if (form.isTextEmpty(form.patientNumberField)) {
            // An empty defaultRegistrationNumber means none is stored yet. A successful popup
            // stores the typed number, so the next submit without a mobile number takes the
            // confirmation-dialog path instead.
            if (form.defaultRegistrationNumber.equals("")) {
                Dialog dialog = new Dialog(form.getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.indirect_registration_number_popup);
                // Not cancelable, so the popup closes only through a successful register or the
                // close button.
                dialog.setCancelable(false);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                final EditText numberInput = (EditText) dialog.findViewById(R.id.txtViewPhoneNumberIndirectRegistration);
                TextView registerButton = (TextView) dialog.findViewById(R.id.tvRegister);
                TextView cancelButton = (TextView) dialog.findViewById(R.id.tvClose);
                final CheckBox directChkBox = (CheckBox)dialog.findViewById(R.id.chkBoxDirectRegistration);
                registerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty number keeps the popup open, focuses the input and shows an
                        // error.
                        if (PatientRegistrationFragment.isEditTextEmpty(form, numberInput)) {
                            numberInput.requestFocus();
                            numberInput.setError("Please enter an Indirect number");
                        } else {
                            String indirectNumber = numberInput.getText().toString();
                            boolean validationSuccess = InputValidator.isValidPhone(indirectNumber, form.context);
                            if (validationSuccess) {
                                try {
                                    form.defaultRegistrationNumber = indirectNumber;
                                    // Checkbox unchecked sends isDirect 0 and type "I"; checked
                                    // sends isDirect 1 and type "D". Either way the typed number
                                    // goes in as mobile.
                                    if(!directChkBox.isChecked()) {
                                        form.requestData.put("isDirect", 0);
                                        form.requestData.put("patientType", "I");
                                    }
                                    else {
                                        form.requestData.put("isDirect", 1);
                                        form.requestData.put("patientType", "D");
                                    }
                                    form.requestData.put("mobile", indirectNumber);
                                    // patientTypeFlag is set to 1 before saving on both no-number
                                    // paths. The path with a mobile number leaves it unchanged.
                                    form.patientTypeFlag = 1;
                                    PatientRegistrationFragment.savePatient(form);
                                    // The popup is dismissed only after savePatient returns. If a
                                    // put throws, the exception is printed and the popup stays
                                    // open.
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // An invalid number keeps the popup open with an error.
                                numberInput.setError("Enter valid number");
                            }
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                // Yes registers under the stored default number with isDirect 0 and type "I" in
                // requestData. No just closes the dialog.
                RequestBuilder.setTitleMessageIcon(new AlertDialog.Builder(form.getActivity()), "Indirect Registration", "The Patient would be indirectly registered?", R.drawable.ic_warning_amber_18dp)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // form.patientType becomes "I" only when the indirect radio is
                                // checked, but requestData always gets "I" on this path.
                                if(form.indirectRadio.isChecked())
                                 form.patientType = "I";
                                try {
                                    form.requestData.put("isDirect", 0);
                                    form.requestData.put("mobile", form.defaultRegistrationNumber);
                                    form.requestData.put("patientType", "I");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                form.patientTypeFlag = 1;
                                PatientRegistrationFragment.savePatient(form);
                                Toast.makeText(form.getActivity().getApplicationContext(), "IndirectRegistration", Toast.LENGTH_SHORT).show();
                            }
                        }).setNegativeButton(android.R.string.no, null).show();
            }
        } else {
            // With a mobile number, phone, name and email are checked again, and any error skips
            // the save without clearing the others.
            boolean error = false;
            boolean phVal = InputValidator.isValidPhone(form.patientMobile,form.context);
            if (!phVal) {
                form.patientNumberField.setError("Enter valid number");
                error = true;
            }
            if(form.isTextEmpty(form.nameField)) {
                form.nameField.setError("Enter Patient Name");
                error = true;
            }
            if((!form.isTextEmpty(form.emailField))&&(!InputValidator.isValidEmail(form.patientEmail)))
            {
                form.emailField.setError("Enter a valid Email");
                error = true;
            }

            if (!error) {
                try {
                    // Only isDirect is set here: 1 when the direct radio is checked, 0 otherwise.
                    if(form.directRadio.isChecked())
                    form.requestData.put("isDirect", 1);
                    else
                        form.requestData.put("isDirect", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PatientRegistrationFragment.savePatient(form);
            }
        }
    }


}
