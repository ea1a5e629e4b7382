/*
 * Holds the tablet billing step's two preference file names and its price-list path, all copied
 * from AppUtils.
 */
package app.util;

/**
 * Names the tablet's billing step reads: the two preference files, and the path its "save bill"
 * posts the picked tests to, which prices them (testList with amounts and billTotal), as the
 * phone's Billing screen does before the bill itself is saved.
 */
public class AppConstants {
    public static final String USER_PREFS = AppUtils.PREFS_NAME;
    public static final String PATIENT_PREFS = AppUtils.PATIENT_PREFS;
    /**
     * Copied once when the class loads; a later change to AppUtils.mobileBillingPriceListUrl does
     * not reach it.
     */
    public static String SAVE_BILL_URL = AppUtils.mobileBillingPriceListUrl;
}
