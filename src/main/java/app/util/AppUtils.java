/*
 * Static holder for the whole app: server endpoint strings, preference file names, shared printer
 * and device objects, and small stateless helpers. The helpers cover connectivity, typefaces,
 * version code, Base64, date grouping, age text, logging, timestamps and logout. Every endpoint is
 * a public static String built once at class load by joining baseUrl and a path. Many screens read
 * the same value through alias fields that copy it. Because static initializers run once, top to
 * bottom, each alias keeps the string its source had at that moment, and later assignments to the
 * source do not reach the copy.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * App-wide names: the server's URLs, the preferences file and small shared helpers. Every URL is
 * the base URL plus a path; IntroductionActivity.setBaseUrl rewrites them for another base.
 */
public class AppUtils {
    /** Name of the preferences file that login writes and every screen reads. */
    public static final String PREFS_NAME = "LabPrefs";
    /** Other names the screens read for the same preferences file. */
    public static final String prefsName = PREFS_NAME, PREF_NAME = PREFS_NAME, PREFERENCES_NAME = PREFS_NAME,
            prefName = PREFS_NAME, SHARED_PREFS_NAME = PREFS_NAME, preferencesName = PREFS_NAME,
            labPreferences = PREFS_NAME, SHARED_PREFS = PREFS_NAME, USER_PREFS = PREFS_NAME,
            SETTINGS_PREFS = PREFS_NAME, PREFS = PREFS_NAME, INSTALL_PREFS = PREFS_NAME;

    /** The server: the "lab.baseUrl" setting when one is given, else the portal. */
    public static String baseUrl = System.getProperty("lab.baseUrl", "https://portal.example/");
    /**
     * Joined once when the class loads, so each value keeps the baseUrl of that moment; assigning
     * baseUrl later changes none of these on its own. E.g. this one is the base followed by
     * "androidDoctorLogin/".
     */
    public static String doctorLoginUrl = baseUrl + "androidDoctorLogin/";
    public static String doctorReportViewUrl = baseUrl + "androidDoctorReportView/";
    public static String doctorPatientListUrl = baseUrl + "androidDoctorPatientList/";
    public static String doctorReportViewUpdateUrl = baseUrl + "androidDoctorReportViewUpdate/";
    public static String doctorReportApprovedUrl = baseUrl + "androidDoctorReportApproved/";
    public static String doctorReportSubmittedUrl = baseUrl + "androidDoctorReportSubmitted/";
    public static String getAllBillListUrl = baseUrl + "getAllBillListAndroid/";
    public static String dashboardBillListUrl = baseUrl + "androidDashboardBillList/";
    public static String doctorReportPdfUrl = baseUrl + "androidDoctorReportPDF/";
    public static String notifiedTestListUrl = baseUrl + "getNotifiedTestListAndroid/";
    public static String readNotifiedTestUrl = baseUrl + "readNotifiedTestAndroid/";
    public static String doctorPatientNameSearchUrl = baseUrl + "androidDoctorPatientNameSearch/";
    public static String doctorPatientTestListUrl = baseUrl + "androidDoctorPatientTestList/";
    public static String dashboardBillAllListUrl = baseUrl + "androidDashboardBillAllList/";
    public static String allAndroidBillListUrl = baseUrl + "getAllAndroidBillList/";
    public static String testEntryUrl = baseUrl + "androidTestEntry/";
    public static String notifyDoctorUrl = baseUrl + "androidNotifyDoctor/";
    public static String feedbackUrl = baseUrl + "androidFeedBack/";
    public static String submitAllReportsUrl = baseUrl + "submitAllReportsAndroid/";
    public static String doctorActivityListUrl = baseUrl + "doctorActivityListAndroid/";
    /**
     * Not built from baseUrl, so changing the server base leaves this storage location as it is.
     */
    public static String s3BaseUrl = "https://s3-ap-southeast-1.amazonaws.com/example-bucket/";
    /**
     * IMAGE_BASE_URL, imageBaseUrl and PROFILE_PIC_BASE_URL below each copy this media path.
     */
    public static String mediaUrl = baseUrl + "media/";
    public static String sampleAccessionUrl = baseUrl + "androidSampleAccession/";
    public static String uploadReportFileUrl = baseUrl + "androidUploadReportFile/";
    public static String genericFileUploadUrl = baseUrl + "androidGenericFileUpload/";
    public static String referralListForCcUrl = baseUrl + "androidReferralListForCC/";
    public static String organizationListForCcUrl = baseUrl + "androidOrganizationListForCC/";
    public static String registrationForCcUrl = baseUrl + "androidRegistrationForCC/";
    public static String billingTestListUrl = baseUrl + "androidBillingTestList/";
    public static String mobileBillingPriceListUrl = baseUrl + "mobileBillingPriceList/";
    public static String addDoctorUrl = baseUrl + "androidAddDoctor/";
    public static String addOrganizationUrl = baseUrl + "androidAddOrganization/";
    public static String saveCenterUpdatesUrl = baseUrl + "AndroidSaveCenterUpdates/";
    public static String getAllCenterUpdateUrl = baseUrl + "AndroidGetAllCenterUpdate/";
    public static String orgBillingUrl = baseUrl + "androidOrgBilling/";
    public static String inviteUserUrl = baseUrl + "mobileInviteUser/";
    public static String centerFeedRemoveUrl = baseUrl + "mobileCenterFeedRemove/";
    public static String forgotPasswordSendOtpUrl = baseUrl + "mobileForgotPasswordSendOTP/";
    public static String setNewPasswordUrl = baseUrl + "mobileSetNewPassword/";
    public static String doctorUpdateProfileUrl = baseUrl + "androidDoctorUpdateProfile/";
    public static String doctorProfileUrl = baseUrl + "androidDoctorProfile/";
    public static String demoRequestUrl = baseUrl + "demoRequest/";
    public static String verifyDemoRequestUrl = baseUrl + "verifyDemoRequest/";
    public static String planDetailsUrl = baseUrl + "getPlanDetails/";
    public static String finalDumpJsonUrl = baseUrl + "mobileFinalDumpJson/";
    public static String resetCentreCreationUrl = baseUrl + "resetCentreCreationRequest/";
    public static String sendCentreCreationStatusUrl = baseUrl + "sendCentreCreationStatus/";
    public static String signupFileUploadUrl = baseUrl + "androidSignupFileUpload/";
    public static String financeReportPdfUrl = baseUrl + "mobileFinanceReportPdf/";
    public static String billDetailsUrl = baseUrl + "mobileBillDetails/";
    public static String misReportXlsUrl = baseUrl + "mobileMISReportXls/";
    public static String doctorRevenueReportsUrl = baseUrl + "androidDoctorRevenueReports/";
    public static String dailyInsightUrl = baseUrl + "mobileDailyInsight/";
    public static String departmentListUrl = baseUrl + "mobileDepartmentList/";
    public static String consultingDoctorListUrl = baseUrl + "mobileConsultingDoctorList/";
    public static String multiCenterDepartmentListUrl = baseUrl + "mobileMultiCenterDepartmentList/";
    public static String getAllReportSettingsUrl = baseUrl + "androidGetAllReportSettings/";
    public static String getAllPendingAppointmentUrl = baseUrl + "androidGetAllPendingAppointment/";
    public static String getAllConfirmedAppointmentUrl = baseUrl + "androidGetAllConfirmedAppointment/";
    public static String rescheduleAppointmentUrl = baseUrl + "androidRescheduleAppointment/";
    public static String confirmAppointmentUrl = baseUrl + "androidConfirmAppointment/";
    public static String cancelAppointmentUrl = baseUrl + "androidCancelAppointment/";
    public static String getAllRejectedAppointmentUrl = baseUrl + "androidGetAllRejectedAppointment/";
    public static String labDetailsUrl = baseUrl + "androidLabDetails/";
    public static String getLabResourcesUrl = baseUrl + "androidGetLabResources/";
    public static String updateLabImageUrl = baseUrl + "androidUpdateLabImage/";
    public static String billPatientAppointmentUrl = baseUrl + "androidBillPatientAppointment/";
    public static String centreTimingDetailsUrl = baseUrl + "androidCentreTimingDetails/";
    public static String onlinePaymentDetailsUrl = baseUrl + "androidOnlinePaymentDetails/";
    public static String bookNewAppointmentUrl = baseUrl + "androidBookNewAppointment/";
    public static String fetchBillDetailsUrl = baseUrl + "androidFetchBillDetails/";
    public static String fetchAppointmentDetailUrl = baseUrl + "fetchAppointmentDetail/";
    public static String fetchAllCashFlowDataUrl = baseUrl + "androidFetchAllCashFlowData/";
    public static String updateCampaignRelationUrl = baseUrl + "updateCampaignRelation/";
    public static String addVitalDetailsUrl = baseUrl + "addVitalDetails/";
    public static String getHomeCollectionsRequestUrl = baseUrl + "getHomeCollectionsRequest/";
    public static String unassignedHcUrl = baseUrl + "getUnassignedHC/";
    public static String ongoingHomeCollectionUrl = baseUrl + "getOngoingHomeCollection/";
    // Notifications area: the device's push registration id is posted here.
    public static String gcmIdUrl = baseUrl + "androidGcmId/";
    // Home collection: a collecting person's own lists, assigning, the steps of a collection.
    public static String assignedHcUrl = baseUrl + "getAssignedHC/";
    public static String completedHcUrl = baseUrl + "getCompletedHC/";
    public static String assignCollectingPersonUrl = baseUrl + "assignCollectingPerson/";
    public static String unassignHcUrl = baseUrl + "unassignHomeCollection/";
    public static String approveHomeCollectionUrl = baseUrl + "approveHomeCollection/";
    public static String updateHomeCollectionUrl = baseUrl + "updateHomeCollection/";
    public static String homeCollectionRequestDetailsUrl = baseUrl + "getHomeCollectionRequestDetails/";
    public static String fetchHomeCollectionUrl = baseUrl + "fetchHomeCollection/";
    public static String startHomeCollectionUrl = baseUrl + "startHomeCollection/";
    public static String stopHomeCollectionUrl = baseUrl + "stopHomeCollection/";
    public static String completeHomeCollectionUrl = baseUrl + "completeHomeCollection/";
    public static String collectingPersonListUrl = baseUrl + "getCollectingPersonList/";
    // Home collection: the same URLs under the names the home collection screens read.
    public static String HOME_COLLECTION_LIST_URL = getHomeCollectionsRequestUrl, HC_LIST_URL = unassignedHcUrl;
    /**
     * Each alias copies the string of a field declared above it. Java rejects a static initializer
     * that names a later field by its simple name, so an alias has to stay below its source.
     * Several names share one source, e.g. ASSIGN_COLLECTOR_URL, ASSIGN_PERSON_URL and
     * ASSIGN_COLLECTING_PERSON_URL.
     */
    public static String LOAD_LIST_URL = ongoingHomeCollectionUrl, ASSIGNED_HC_URL = assignedHcUrl;
    public static String HC_LIST_PATH = completedHcUrl, COLLECTING_PERSON_LIST_URL = collectingPersonListUrl;
    public static String ASSIGN_COLLECTOR_URL = assignCollectingPersonUrl, ASSIGN_PERSON_URL = assignCollectingPersonUrl;
    public static String ASSIGN_COLLECTING_PERSON_URL = assignCollectingPersonUrl;
    public static String UNASSIGN_HC_URL = unassignHcUrl, UNASSIGN_URL = unassignHcUrl;
    public static String APPROVE_HOME_COLLECTION_URL = approveHomeCollectionUrl;
    /**
     * CANCEL_URL posts to the same update path as UPDATE_HOME_COLLECTION_URL.
     */
    public static String UPDATE_HOME_COLLECTION_URL = updateHomeCollectionUrl, CANCEL_URL = updateHomeCollectionUrl;
    /**
     * BILL_DETAILS_URL copies billDetailsUrl from the earlier block, not a home collection path.
     */
    public static String HC_DETAILS_URL = homeCollectionRequestDetailsUrl, BILL_DETAILS_URL = billDetailsUrl;
    public static String FETCH_HC_URL = fetchHomeCollectionUrl, START_HC_URL = startHomeCollectionUrl;
    public static String STOP_HC_URL = stopHomeCollectionUrl, COMPLETE_HC_URL = completeHomeCollectionUrl;
    /**
     * Home collection images go through the generic upload path.
     */
    public static String UPLOAD_IMAGE_URL = genericFileUploadUrl;

    // Reports: the same URLs under the names the report screens read.
    public static String patientReportsUrl = doctorPatientTestListUrl, patientDetailUrl = doctorPatientTestListUrl;
    /**
     * Every report list name here is the patient test list path.
     */
    public static String reportListUrl = doctorPatientTestListUrl;
    public static String patientSearchUrl = doctorPatientNameSearchUrl, searchBaseUrl = doctorPatientNameSearchUrl;
    public static String reportUrl = doctorReportViewUrl, REPORT_URL = doctorReportViewUrl;
    public static String reportPdfUrl = doctorReportPdfUrl, PDF_URL = doctorReportPdfUrl;
    public static String approveUrl = doctorReportApprovedUrl, submitUrl = doctorReportSubmittedUrl;
    /**
     * LAB_REPORT_URL copies readNotifiedTestUrl, not a report view path.
     */
    public static String updateValueUrl = doctorReportViewUpdateUrl, LAB_REPORT_URL = readNotifiedTestUrl;
    /**
     * Waiting-list settings share the one preferences file named by PREFS_NAME.
     */
    public static final String WAITING_LIST_PREFS = PREFS_NAME;

    /** The login URL under the names login's callers use; setBaseUrl keeps them equal. */
    public static String BASE_URL = doctorLoginUrl, LOGIN_URL = doctorLoginUrl;

    /** True when a network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        // getSystemService may return null; the check turns that into false instead of an
        // exception.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, which also gives false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Connected means a link is up, not that the server answers; a request can still fail
        // afterwards.
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        // Same answer as isNetworkAvailable under another name.
        return isNetworkAvailable(context);
    }

    public static boolean isInternetAvailable(Context context) {
        // A third name for the same check.
        return isNetworkAvailable(context);
    }

    /** The app's text face. */
    public static Typeface getTypeface(Context context) {
        // The context is not used; each call builds the system sans-serif face in normal weight.
        return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    }

    public static Typeface regularTypeface(Context context) {
        // Normal weight, the same face getTypeface builds.
        return getTypeface(context);
    }

    public static Typeface getAppTypeface(Context context) {
        return getTypeface(context);
    }

    public static Typeface mediumTypeface(Context context) {
        // There is no medium weight here: callers asking for medium get the bold face.
        return boldTypeface(context);
    }

    /** The app's heavier text face, for headings. */
    public static Typeface boldTypeface(Context context) {
        // Bold weight of the same sans-serif family; mediumTypeface returns this too.
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    /** The installed version code, or 0 when the package is unknown. */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 asks only for the basic package record; an unknown package name throws and
            // lands in the catch.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            // Any failure, not only a missing package, returns 0.
            return 0;
        }
    }

    /** Base64 of the text's UTF-8 bytes, as survey dumps are stored. */
    public static String encode(String text) {
        // NO_WRAP keeps the output on one line with no newlines; e.g. "hi" becomes "aGk=".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The text that encode stored. */
    public static String decode(String stored) {
        // Input that is not Base64 makes Base64.decode throw IllegalArgumentException, which is
        // not caught here; output of encode always turns back into the same text.
        return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    // Reports area: date grouping of report lists, age display, caught errors.

    /** The group a report date falls in: 1 today, 2 earlier this year, 3 an earlier year. */
    public static int getDateCategory(org.joda.time.LocalDateTime date) {
        // Only the calendar day counts; the time of day is dropped before comparing.
        org.joda.time.LocalDate day = date.toLocalDate();
        // Today is taken again on each call, in the default time zone.
        org.joda.time.LocalDate today = new org.joda.time.LocalDate();
        // The day check comes first, so a date from today gives 1 even though it also matches the
        // year.
        if (day.equals(today)) return 1;
        // Any other day of the current year gives 2, later days of the year included. E.g. with
        // today in March, a date in January or in December of the same year gives 2.
        if (day.getYear() == today.getYear()) return 2;
        // Reached for every date outside the current year, whether earlier or later.
        return 3;
    }

    /** An age given in days, as years, months or days. */
    public static String formatAge(int days) {
        // Integer division truncates, and the unit text is always plural. E.g. 400 days gives "1
        // Years", 364 gives "12 Months" and 45 gives "1 Months".
        if (days >= 365) return (days / 365) + " Years";
        if (days >= 30) return (days / 30) + " Months";
        // Below 30, including 0 and negative values, the number is printed as it is, e.g. "0
        // Days".
        return days + " Days";
    }

    public static int dayCategory(org.joda.time.LocalDateTime date) {
        // Same category under another name.
        return getDateCategory(date);
    }

    public static int classifyDate(org.joda.time.LocalDateTime date) {
        return getDateCategory(date);
    }

    /** Logs an error that a screen caught and carried on from. */
    public static void logError(Exception e) {
        // Logged at error level under tag "LabApp" with the message "caught" and the stack trace;
        // nothing is rethrown.
        android.util.Log.e("LabApp", "caught", e);
    }

    public static void logException(Exception e) {
        // Passes to logError, so both names log under the same tag and message.
        logError(e);
    }

    // Dashboard area: the same URLs under the names the dashboard screens read.
    public static String REPORTS_URL = dashboardBillListUrl, LAB_REPORTS_URL = dashboardBillListUrl;
    /**
     * The dashboard reads the submit-all, invite and insight paths under two names each and the
     * department list under one.
     */
    public static String SERVER_URL = submitAllReportsUrl, SUBMIT_ALL_URL = submitAllReportsUrl;
    public static String INVITE_URL = inviteUserUrl, API_URL = inviteUserUrl;
    public static String INSIGHT_URL = dailyInsightUrl, INSIGHT_API_URL = dailyInsightUrl;
    public static String DEPARTMENT_LIST_URL = departmentListUrl;
    /** Where profile pictures are fetched from: the server's media files. */
    public static String IMAGE_BASE_URL = mediaUrl;

    // Dashboard area: the receipt printer that the dashboard connects once per process.

    /** The printer connection shared by every screen once the dashboard has made it. */
    public static app.bluetooth.printer.BluetoothPrinter printerService;
    /** 1 once the dashboard has set up the printer connection in this process. */
    public static int bluetoothInitialized = 0;

    // Registration area: the patient store of the billing flow, the alternate-mobile lookup, and
    // the names its screens read for the registration, search, list and bill paths.

    /** Preferences file holding the patient and bill being billed (registration, save bill, print). */
    public static final String PATIENT_PREFS = "PatientPrefs";
    /** Patients by mobile number, answered as a plain JSON array (AlternateFetchTask). */
    public static String alternateMobileSearchUrl = baseUrl + "androidAlternateMobileSearch/";
    /**
     * ALTERNATE_URL copies alternateMobileSearchUrl, which is built from baseUrl like the rest.
     */
    public static String ALTERNATE_URL = alternateMobileSearchUrl;
    /**
     * Registration posts go to the CC registration path under three names.
     */
    public static String REGISTER_PATIENT_URL = registrationForCcUrl, PATIENT_SAVE_URL = registrationForCcUrl, REGISTER_URL = registrationForCcUrl;
    /**
     * Both names copy the patient name search path, the same string as patientSearchUrl in the
     * reports block.
     */
    public static String PATIENT_SEARCH_URL = doctorPatientNameSearchUrl, SEARCH_URL = doctorPatientNameSearchUrl;
    public static String BILLING_TEST_LIST_URL = billingTestListUrl;
    /**
     * The organisation and referral lists each have an upper-case and a lower-case name; the add
     * paths below have two names each.
     */
    public static String ORG_LIST_URL = organizationListForCcUrl, orgListUrl = organizationListForCcUrl;
    public static String REFERRAL_LIST_URL = referralListForCcUrl, referralListUrl = referralListForCcUrl;
    public static String ADD_ORGANIZATION_URL = addOrganizationUrl, ORGANIZATION_CREATE_URL = addOrganizationUrl;
    public static String ADD_REFERRAL_URL = addDoctorUrl, REFERRAL_CREATE_URL = addDoctorUrl;
    /**
     * Not the same string as AppConstants.SAVE_BILL_URL, which copies the price-list path; the two
     * same-named fields reach different endpoints.
     */
    public static String SAVE_BILL_URL = orgBillingUrl;

    // Printing area: bill history and bill details, printers saved on the server, the printer state.
    public static String savePrinterUrl = baseUrl + "androidSavePrinter/";
    public static String deletePrinterUrl = baseUrl + "androidDeletePrinter/";
    public static String BILL_LIST_URL = getAllBillListUrl, BILL_HISTORY_URL = getAllBillListUrl;
    /**
     * BILL_URL fetches one bill's details, while BILL_LIST_URL and BILL_HISTORY_URL copy the bill
     * list path.
     */
    public static String BILL_URL = fetchBillDetailsUrl;
    /**
     * Upper-case copies of the two printer paths declared just above.
     */
    public static String SAVE_PRINTER_URL = savePrinterUrl, DELETE_PRINTER_URL = deletePrinterUrl;
    /** The patient store under the name the print screen reads. */
    public static final String patientPreferences = PATIENT_PREFS;
    /** True while printerService is connected to a printer (BluetoothConnService follows its state). */
    public static boolean isPrinterConnected = false;

    // Centre feed and centre profile area: the same URLs under the names their screens read.
    public static String CENTRE_UPDATES_URL = getAllCenterUpdateUrl, ADD_CENTRE_FEED_URL = saveCenterUpdatesUrl;
    /**
     * imageBaseUrl and, below, PROFILE_PIC_BASE_URL are two more copies of mediaUrl.
     */
    public static String deleteFeedUrl = centerFeedRemoveUrl, imageBaseUrl = mediaUrl;
    /**
     * Both status names copy the campaign relation path.
     */
    public static String statusUrl = updateCampaignRelationUrl, USER_STATUS_URL = updateCampaignRelationUrl;
    /**
     * Centre details copy the lab details path; timings have their own path.
     */
    public static String CENTRE_DETAILS_URL = labDetailsUrl, CENTRE_TIMINGS_URL = centreTimingDetailsUrl;
    public static String LAB_META_URL = getLabResourcesUrl, PROFILE_PIC_BASE_URL = mediaUrl;
    /**
     * Profile pictures upload through the generic upload path, the same one as UPLOAD_IMAGE_URL.
     */
    public static String UPDATE_PROFILE_URL = doctorUpdateProfileUrl, UPLOAD_PROFILE_PIC_URL = genericFileUploadUrl;
    // Appointments area: the same URLs under the names the appointment screens read.
    public static String GET_PENDING_APPOINTMENTS_URL = getAllPendingAppointmentUrl;
    /**
     * The pending and confirmed lists are each read under one name.
     */
    public static String URL_APPOINTMENT_LIST = getAllConfirmedAppointmentUrl;
    public static String CONFIRM_APPOINTMENT_URL = confirmAppointmentUrl;
    /**
     * Reschedule and cancel each have two spellings of the same path.
     */
    public static String RESCHEDULE_APPOINTMENT_URL = rescheduleAppointmentUrl, URL_RESCHEDULE_APPOINTMENT = rescheduleAppointmentUrl;
    public static String CANCEL_APPOINTMENT_URL = cancelAppointmentUrl, URL_CANCEL_APPOINTMENT = cancelAppointmentUrl;
    /**
     * Booking a new appointment and fetching an appointment's details use separate paths.
     */
    public static String NEW_APPOINTMENT_URL = bookNewAppointmentUrl, APPOINTMENT_DETAILS_URL = fetchAppointmentDetailUrl;
    public static String BILL_APPOINTMENT_URL = billPatientAppointmentUrl;

    public static Typeface loadTypeface(Context context) {
        // Another name for getTypeface; the context is ignored there too.
        return getTypeface(context);
    }

    // Sample accession: pending and accessioned samples, receiving a sample, its barcode, files.
    public static String accessedSamplesUrl = baseUrl + "androidAccessedSampleList/";
    public static String sampleReceiveUrl = baseUrl + "androidSampleReceive/";
    public static String updateSampleIdUrl = baseUrl + "androidUpdateSampleId/";
    public static String attachFileUrl = baseUrl + "androidAttachFileToBill/";
    /**
     * ACCESSION_URL copies sampleAccessionUrl, while ACCESSIONS_URL copies the accessed-samples
     * list declared just above.
     */
    public static String ACCESSION_URL = sampleAccessionUrl, ACCESSIONS_URL = accessedSamplesUrl;
    /**
     * urlAttachFile copies updateSampleIdUrl, while ATTACH_FILE_URL below copies attachFileUrl;
     * the two similar names reach different paths.
     */
    public static String SAMPLE_RECEIVE_URL = sampleReceiveUrl, urlAttachFile = updateSampleIdUrl;
    public static String ATTACH_FILE_URL = attachFileUrl;

    // COVID-19 flow: questionnaire, its tests, surveys, LRR lookups, orders and their samples.
    public static String covidQuestionnaireUrl = baseUrl + "androidCovidQuestionnaire/";
    /**
     * Built from baseUrl at class load, as are the upper-case and lower-case copies that follow.
     */
    public static String covidTestListUrl = baseUrl + "androidCovidTestList/";
    public static String covidSurveyUrl = baseUrl + "androidCovidSurvey/";
    public static String lrrLookupUrl = baseUrl + "androidLrrLookup/";
    public static String covidOrderUrl = baseUrl + "androidCovidOrder/";
    public static String covidSampleReceiveUrl = baseUrl + "androidCovidSampleReceive/";
    public static String QUESTIONNAIRE_URL = covidQuestionnaireUrl, TEST_LIST_URL = covidTestListUrl;
    /**
     * Survey submits and LRR lookups each have their own path.
     */
    public static String urlSurveySubmit = covidSurveyUrl, urlLrrLookup = lrrLookupUrl;
    public static String ACCESSION_RECEIVE_URL = covidSampleReceiveUrl;
    /**
     * BILL_POST_URL is the registration path and CREATE_BILL_URL the org billing path, the same
     * strings as REGISTER_URL and SAVE_BILL_URL.
     */
    public static String BILL_POST_URL = registrationForCcUrl, CREATE_BILL_URL = orgBillingUrl;
    /**
     * PATIENT_LIST_URL is the name search path, as are PATIENT_SEARCH_URL and patientSearchUrl.
     */
    public static String PATIENT_LIST_URL = doctorPatientNameSearchUrl;

    /** This moment as "yyyy-MM-dd HH:mm:ss" in the device's time zone (a survey's time). */
    public static String getTimestamp() {
        // A new SimpleDateFormat on each call, since that class is not thread-safe; Locale.US
        // keeps the digits and separators ASCII whatever the device locale.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
    }

    // Settings and sign-up areas: alias names of the report settings and OTP check URLs.
    public static String REPORT_SETTINGS_URL = getAllReportSettingsUrl;
    /**
     * VERIFY_OTP_URL copies the demo request verification path.
     */
    public static String VERIFY_OTP_URL = verifyDemoRequestUrl;

    // Settings area: logging out.

    /**
     * Ends the session: empties the session and the lab's data (DatabaseHelper.clearAllTables keeps
     * the preferences table) and opens the login screen as a new task, closing this one.
     */
    public static void logOut(app.db.DatabaseHelper dbHelper, android.app.Activity activity) {
        // The tables are cleared before the login screen is started, so it never opens while this
        // session's lab data is still stored.
        dbHelper.clearAllTables();
        android.content.Intent login = new android.content.Intent(activity, com.cyvitia.LoginActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity of the current task, so Back cannot
        // reach a screen of the ended session.
        login.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(login);
        activity.finish();
    }

    // Vitals devices area: the vitals SDK's shared objects and the vitals upload URL.

    /** The glucometer (headset jack) manager, made once by the vitals screen. */
    public static app.device.sdk.DeviceManager sharedDeviceManager;
    /** The Bluetooth device scanner, made once by the vitals screen. */
    public static app.device.sdk.DeviceScanner sharedDeviceScanner;
    /** The SDK's data service: the paired devices and the callbacks that receive their readings. */
    public static app.device.sdk.DeviceScanner eventBus = new app.device.sdk.DeviceScanner(null, null);
    /** A glucometer reader kept for reuse (none is kept: each test screen makes its own). */
    public static app.device.sdk.GlucoseReader cachedGlucoseReader;
    /**
     * vitalsUrl copies addVitalDetailsUrl at class load, like the other aliases.
     */
    public static String vitalsUrl = addVitalDetailsUrl;
}
