/*
 * Validates the patient registration form and saves the patient. The name is required, and an
 * email, if given, must be valid; both errors can show at once. When the form is valid, it maps
 * the patient type spinner to a code and copies form values into activity fields. It then takes
 * one of three save paths. With no mobile and a default registration number, a confirmation dialog
 * saves an indirect registration. With no mobile and no default number, the alternate mobile is
 * used. With a mobile, the fields are checked again and the patient is saved as direct or
 * indirect.
 */
package app.ui.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import app.support.RequestBuilder;
import app.util.InputValidator;
import com.cyvitia.DrawerOptionActivities.RegistrationNew;
import com.cyvitia.R;

public class RegistrationSubmitListener2 implements View.OnClickListener {
    public final RegistrationNew activity;

    public RegistrationSubmitListener2(RegistrationNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Both checks run before the result is decided, so every invalid field shows its error in
        // one tap.
        int validationError = 0;

        if (activity.isFieldEmpty(activity.patientNameField) == true) {
            activity.patientNameField.setError("Please enter Patient Name");
            validationError = 1;
        } else {
            activity.patientNameField.setError(null);
        }

        // An empty email is allowed; the text is trimmed before validation, so trailing spaces
        // don't fail it.
        if (activity.isFieldEmpty(activity.emailField) == false) {
            if (!InputValidator.isValidEmail(activity.emailField.getText().toString().trim())) {
                activity.emailField.setError("Please enter valid email");
                validationError = 1;
            }
        } else {
            activity.emailField.setError(null);
        }

        if (validationError == 0) {
            // Positions 0 to 6 map to D, I, OP, IP, RB, ML and B/O; any other position leaves
            // patientType as it was.
            if (activity.patientTypeSpinner.getSelectedItemPosition() == 0)
                activity.patientType = "D";
            else if (activity.patientTypeSpinner.getSelectedItemPosition() == 1)
                activity.patientType = "I";
            else if (activity.patientTypeSpinner.getSelectedItemPosition() == 2)
                activity.patientType = "OP";
            else if (activity.patientTypeSpinner.getSelectedItemPosition() == 3)
                activity.patientType = "IP";
            else if (activity.patientTypeSpinner.getSelectedItemPosition() == 4)
                activity.patientType = "RB";
            else if (activity.patientTypeSpinner.getSelectedItemPosition() == 5)
                activity.patientType = "ML";
            else if (activity.patientTypeSpinner.getSelectedItemPosition() == 6)
                activity.patientType = "B/O";

            activity.designation = (String) activity.genderSpinner.getSelectedItem();

            activity.fullName = activity.patientNameField.getText().toString();
            activity.email = RequestBuilder.getTextValue(activity.emailField);
            // An empty age is stored as a dash.
            if (activity.isFieldEmpty(activity.ageField))
                activity.age = "-";
            else
                activity.age = activity.ageField.getText().toString();
            activity.orgIdText = activity.referralField.getText().toString();

            activity.mobile = activity.patientNumberField.getText().toString();
            // With no patient mobile, the save borrows a number: the default registration number
            // if it is non-empty, otherwise the alternate mobile.
            if (activity.isFieldEmpty(activity.patientNumberField) == true) {
                if (activity.defaultRegNumber.equals("") == false) {
                    AlertDialog.Builder alertDialog = RequestBuilder.setTitleMessageIcon(new AlertDialog.Builder(activity), "Indirect Registration", "The Patient would be indirectly registered?", R.drawable.ic_warning_amber_18dp);
                    alertDialog.setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String mob = "";
                                    if (activity.patientTypeSpinner.getSelectedItemPosition() == 0)
                                        activity.patientType = "I";
                                    if (activity.defaultRegNumber.contains("")) {
                                        // The whitespace-separated pieces are appended in turn
                                        // through RequestBuilder; for example, 98765 43210 splits
                                        // into 98765 and 43210.
                                        String[] arr = activity.defaultRegNumber.split("\\s+");
                                        for (int i = 0; i < arr.length; i++) {
                                            mob = RequestBuilder.newBuilder(mob).append(arr[i]).toString();
                                        }
                                    } else
                                        mob = activity.defaultRegNumber;
                                    try {
                                        activity.patientData.put("isDirect", 0);
                                        activity.patientData.put("mobile", mob);
                                        activity.patientData.put("patientType", "I");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // saveStep is set to 1 before savePatient, which is called
                                    // statically with the activity.
                                    activity.saveStep = 1;
                                    RegistrationNew.savePatient(activity);
                                    Toast.makeText(activity.getApplicationContext(), "IndirectRegistration", Toast.LENGTH_SHORT).show();
                                }
                            }).setNegativeButton(android.R.string.no, null).show();
                } else {
                    try {
                        // The alternate mobile also becomes defaultRegNumber, so a later submit
                        // with an empty mobile takes the confirmation path when that number is
                        // non-empty.
                        activity.defaultRegNumber = activity.alternateMobileField.getText().toString();
                        activity.patientData.put("isDirect", 0);
                        activity.patientData.put("patientType", "I");
                        activity.patientData.put("mobile", activity.alternateMobileField.getText().toString());
                        activity.saveStep = 1;
                        RegistrationNew.savePatient(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Name and email are checked again. The email here is the value stored from
                // RequestBuilder.getTextValue, not the trimmed text checked above.
                int error = 0;
                if (activity.isFieldEmpty(activity.patientNameField) == true) {
                    activity.patientNameField.setError("Enter Patient Name");
                    error = 1;
                }
                if (activity.isFieldEmpty(activity.emailField) == false && InputValidator.isValidEmail(activity.email) == false) {
                    activity.emailField.setError("Enter a valid Email");
                    error = 1;
                }
                if (error == 0) {
                    try {
                        // Spinner position 1 (I) sends isDirect 0, and every other type sends 1.
                        // saveStep is left as it was on this path.
                        if (activity.patientTypeSpinner.getSelectedItemPosition() == 1)
                            activity.patientData.put("isDirect", 0);
                        else
                            activity.patientData.put("isDirect", 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs only when the recheck found no error.
                    RegistrationNew.savePatient(activity);
                }
            }
        }
    }
}
