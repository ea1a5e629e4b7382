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

    /** The server: the "lab.baseUrl" setting when one is given, else the portal. */
    public static String baseUrl = System.getProperty("lab.baseUrl", "https://portal.example/");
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
    public static String s3BaseUrl = "https://s3-ap-southeast-1.amazonaws.com/example-bucket/";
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

    /** True when a network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The app's text face. */
    public static Typeface getTypeface(Context context) {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    }

    /** The app's heavier text face, for headings. */
    public static Typeface boldTypeface(Context context) {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    /** The installed version code, or 0 when the package is unknown. */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Base64 of the text's UTF-8 bytes, as survey dumps are stored. */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The text that encode stored. */
    public static String decode(String stored) {
        return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
