/*
 * Provides static checks for form input. Phone numbers are parsed and validated with
 * libphonenumber against the network's country, and email addresses are matched against one
 * regular expression.
 */
package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Checks of phone numbers and email addresses entered in the forms.
 */
public class InputValidator {

    /**
     * A number valid for the network's country; with no network country, only ten digits are
     * accepted and checked as an Indian number.
     */
    public static boolean isValidPhone(String number, Context context) {
        // getNetworkCountryIso gives a lowercase ISO code, hence toUpperCase; an empty result
        // means no network country is known.
        String countryIso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso().toUpperCase();
        if (countryIso.equals("")) {
            if (!number.matches("^\\d{10}$")) {
                return false;
            }
            countryIso = "IN";
        }
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // A number that cannot be parsed, such as letters only, returns false instead of
            // throwing.
            return phoneUtil.isValidNumber(phoneUtil.parse(number, countryIso));
        } catch (NumberParseException e) {
            return false;
        }
    }

    public static boolean isValidEmail(String email) {
        return email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    }
}
