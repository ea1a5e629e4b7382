/*
 * Validates the new-appointment form and, when it passes, fills the activity's bookingData JSON
 * and calls TakeNewAppointmentActivity.bookAppointment. All inputs and results live on the
 * activity. This listener reads its widgets and writes patientType, designation, fullName, email,
 * ageText and mobileNumber back onto it before booking. With a mobile number, the number is
 * checked against the network country with libphonenumber, followed by the date, name and email in
 * that order. Without one, the patient is registered indirectly, through either the stored
 * defaultRegistrationNumber after a confirmation or a number typed into a popup.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.cyvitia.R;
import com.cyvitia.TakeNewAppointmentActivity;

import app.support.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own beyond the activity reference; each tap re-reads every field.
 */
public class SaveAppointmentListener implements View.OnClickListener {
    public final TakeNewAppointmentActivity activity;

    public SaveAppointmentListener(TakeNewAppointmentActivity takeNewAppointmentActivity) {
        this.activity = takeNewAppointmentActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        boolean nameMissing;
        boolean isValid;
        // A blank name stops everything: no other field is read or checked and nothing is booked.
        if (this.activity.isBlank(this.activity.patientNameInput)) {
            this.activity.patientNameInput.setError("Please enter Patient Name");
            nameMissing = true;
        } else {
            this.activity.patientNameInput.setError(null);
            nameMissing = false;
        }
        if (!nameMissing) {
            // Spinner positions map to patient type codes: 0 D, 1 I, 2 OP, 3 IP, 4 RB, 5 ML, 6
            // B/O. Any other position keeps the earlier patientType.
            if (this.activity.patientTypeSpinner.getSelectedItemPosition() == 0) {
                this.activity.patientType = "D";
            } else if (this.activity.patientTypeSpinner.getSelectedItemPosition() == 1) {
                this.activity.patientType = "I";
            } else if (this.activity.patientTypeSpinner.getSelectedItemPosition() == 2) {
                this.activity.patientType = "OP";
            } else if (this.activity.patientTypeSpinner.getSelectedItemPosition() == 3) {
                this.activity.patientType = "IP";
            } else if (this.activity.patientTypeSpinner.getSelectedItemPosition() == 4) {
                this.activity.patientType = "RB";
            } else if (this.activity.patientTypeSpinner.getSelectedItemPosition() == 5) {
                this.activity.patientType = "ML";
            } else if (this.activity.patientTypeSpinner.getSelectedItemPosition() == 6) {
                this.activity.patientType = "B/O";
            }
            // designation comes from the spinner field named genderSpinner and is cast to String,
            // so that spinner's items must be strings.
            this.activity.designation = (String) this.activity.genderSpinner.getSelectedItem();
            this.activity.fullName = this.activity.patientNameInput.getText().toString();
            this.activity.email = RequestBuilder.getTextValue(this.activity.emailInput);
            // A blank age is stored as "-" rather than as an empty string.
            if (this.activity.isBlank(this.activity.ageInput)) {
                this.activity.ageText = "-";
            } else {
                this.activity.ageText = this.activity.ageInput.getText().toString();
            }
            this.activity.mobileNumber = this.activity.patientNumberInput.getText().toString();
            // With no mobile number, booking goes through indirect registration and the date must
            // already be chosen. If the button still shows its placeholder text, no date was
            // picked, and only the date error is revealed.
            if (this.activity.isBlank(this.activity.patientNumberInput)) {
                if (this.activity.appointmentDateButton.getText().toString().equals("Select Date & Time")) {
                    this.activity.dateErrorLabel.setVisibility(View.VISIBLE);
                } else if (!this.activity.defaultRegistrationNumber.equals("")) {
                    RequestBuilder.setTitleMessageIcon(new AlertDialog.Builder(this.activity), "Indirect Registration", "The Patient would be indirectly registered?", R.drawable.ic_warning_amber_18dp).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override // android.content.DialogInterface.OnClickListener
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (SaveAppointmentListener.this.activity.patientTypeSpinner.getSelectedItemPosition() == 0) {
                                SaveAppointmentListener.this.activity.patientType = "I";
                            }
                            String mobile = "";
                            if (SaveAppointmentListener.this.activity.defaultRegistrationNumber.contains("")) {
                                // strip all whitespace from the stored number
                                String[] parts = SaveAppointmentListener.this.activity.defaultRegistrationNumber.split("\\s+");
                                // For example, "98 765 43210" splits into three parts that join to
                                // "9876543210".
                                for (int i2 = 0; i2 < parts.length; i2++) {
                                    mobile = RequestBuilder.newBuilder(mobile).append(parts[i2]).toString();
                                }
                            } else {
                                mobile = SaveAppointmentListener.this.activity.defaultRegistrationNumber;
                            }
                            try {
                                // A failed put is only logged, and booking still goes ahead with
                                // whatever keys were set.
                                SaveAppointmentListener.this.activity.bookingData.put("isDirect", 0);
                                SaveAppointmentListener.this.activity.bookingData.put("mobile", mobile);
                                SaveAppointmentListener.this.activity.bookingData.put("patientType", "I");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // patientTypeIndex is set to 1 on both indirect paths before booking.
                            SaveAppointmentListener.this.activity.patientTypeIndex = 1;
                            TakeNewAppointmentActivity.bookAppointment(SaveAppointmentListener.this.activity);
                            Toast.makeText(SaveAppointmentListener.this.activity.getApplicationContext(), "IndirectRegistration", 0).show();
                        }
                    }).setNegativeButton(android.R.string.no, null).show();
                } else {
                    final Dialog dialog = new Dialog(this.activity);
                    dialog.requestWindowFeature(1);
                    dialog.setContentView(R.layout.indirect_registration_number_popup);
                    // The dialog is not cancelable, so back presses and outside taps do nothing.
                    // Only Close or a successful Register dismisses it.
                    dialog.setCancelable(false);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    dialog.getWindow().setSoftInputMode(2);
                    double d = this.activity.screenWidth;
                    Double.isNaN(d);
                    // Width is 95% of the activity's screenWidth, so 1080 px gives 1026. A height
                    // of -2 is WRAP_CONTENT.
                    layoutParams.width = (int) (d * 0.95d);
                    layoutParams.height = -2;
                    dialog.getWindow().setAttributes(layoutParams);
                    // This later soft-input call is the one that takes effect for the number
                    // field.
                    dialog.getWindow().setSoftInputMode(4);
                    dialog.getWindow().addFlags(2);
                    final EditText editText = (EditText) dialog.findViewById(R.id.txtViewPhoneNumberIndirectRegistration);
                    TextView registerButton = (TextView) dialog.findViewById(R.id.tvRegister);
                    TextView closeButton = (TextView) dialog.findViewById(R.id.tvClose);
                    final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.chkBoxDirectRegistration);
                    registerButton.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view2) {
                            // An empty number keeps the dialog open and puts an error on the
                            // field.
                            if (TakeNewAppointmentActivity.isFieldEmpty(SaveAppointmentListener.this.activity, editText)) {
                                editText.requestFocus();
                                editText.setError("Please enter an Indirect number");
                                return;
                            }
                            final String number = editText.getText().toString();
                            // validateContact, which also receives the dialog, decides whether
                            // booking proceeds. When it returns false, nothing is written or
                            // booked here.
                            if (SaveAppointmentListener.this.activity.validateContact(number, editText, dialog)) {
                                try {
                                    // A ticked checkbox makes this a direct registration: isDirect
                                    // 1 with patient type D. Unticked gives isDirect 0 with type
                                    // I.
                                    if (!checkBox.isChecked()) {
                                        SaveAppointmentListener.this.activity.bookingData.put("isDirect", 0);
                                        SaveAppointmentListener.this.activity.bookingData.put("patientType", "I");
                                    } else {
                                        SaveAppointmentListener.this.activity.bookingData.put("isDirect", 1);
                                        SaveAppointmentListener.this.activity.bookingData.put("patientType", "D");
                                    }
                                    SaveAppointmentListener.this.activity.bookingData.put("mobile", number);
                                    SaveAppointmentListener.this.activity.patientTypeIndex = 1;
                                    TakeNewAppointmentActivity.bookAppointment(SaveAppointmentListener.this.activity);
                                    // The dialog closes only after bookAppointment returns. A
                                    // JSONException from a put skips both booking and dismissal.
                                    dialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view2) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } else {
                // The country comes from the mobile network's ISO code, upper-cased for
                // libphonenumber ("in" becomes "IN"). It is empty when the network country is
                // unknown.
                String countryIso = ((TelephonyManager) this.activity.getApplicationContext().getSystemService("phone")).getNetworkCountryIso().toUpperCase();
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                // The date error is cleared first and shown again only if the date check below
                // fails.
                this.activity.dateErrorLabel.setVisibility(View.GONE);
                try {
                    Phonenumber.PhoneNumber phoneNumber = new Phonenumber.PhoneNumber();
                    if (countryIso.equals("")) {
                        // no network country: only 10-digit Indian numbers are accepted
                        if (!this.activity.mobileNumber.matches("^\\d{10}$")) {
                            // If the 10-digit pattern fails, phoneNumber stays a fresh empty
                            // PhoneNumber. isValidNumber rejects it, so control reaches the
                            // invalid-number branch and the same error is set there as well.
                            this.activity.patientNumberInput.setError("Enter valid number");
                        } else {
                            phoneNumber = phoneUtil.parse(this.activity.mobileNumber, "IN");
                        }
                    } else {
                        // parse throws NumberParseException for text it cannot read as a number.
                        // The catch below turns that into isValid false.
                        phoneNumber = phoneUtil.parse(this.activity.mobileNumber, countryIso);
                    }
                    // Checks run in a fixed order (number, date, name, email), and the first
                    // failure sets isValid false. The invalid-number branch also flags a blank
                    // name or bad email, so several errors can show at once.
                    if (!phoneUtil.isValidNumber(phoneNumber)) {
                        this.activity.patientNumberInput.setError("Enter valid number");
                        this.activity.patientNumberInput.requestFocus();
                        if (this.activity.isBlank(this.activity.patientNameInput)) {
                            this.activity.patientNameInput.setError("Enter Patient Name");
                        } else if (!this.activity.isBlank(this.activity.emailInput) && !this.activity.email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                            this.activity.emailInput.setError("Enter a valid Email");
                        }
                        isValid = false;
                    } else if (this.activity.appointmentDateButton.getText().toString().equals("Select Date & Time")) {
                        this.activity.dateErrorLabel.setVisibility(View.VISIBLE);
                        isValid = false;
                    } else if (this.activity.isBlank(this.activity.patientNameInput)) {
                        this.activity.patientNameInput.setError("Enter Patient Name");
                        if (!this.activity.isBlank(this.activity.emailInput) && !this.activity.email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                            this.activity.emailInput.setError("Enter a valid Email");
                        }
                        isValid = false;
                    } else {
                        // A blank email counts as valid, so the email is optional.
                        isValid = this.activity.isBlank(this.activity.emailInput) || this.activity.email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
                        if (!isValid) {
                            this.activity.emailInput.setError("Enter a valid Email");
                        }
                    }
                } catch (NumberParseException e) {
                    e.printStackTrace();
                    isValid = false;
                }
                if (isValid) {
                    try {
                        // isDirect follows the spinner: position 1 (type I) books as indirect with
                        // 0, and every other type books as direct with 1.
                        if (this.activity.patientTypeSpinner.getSelectedItemPosition() == 1) {
                            this.activity.bookingData.put("isDirect", 0);
                        } else {
                            this.activity.bookingData.put("isDirect", 1);
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    // Booking runs even if the isDirect put failed, because that exception is only
                    // logged.
                    TakeNewAppointmentActivity.bookAppointment(this.activity);
                }
            }
        }
    }
}
