/*
 * Launch router that picks the first real screen from the stored login session and
 * SharedPreferences flags, then closes itself. Without a session it waits 2000 ms and opens the
 * welcome or login screen. With a session it chooses the daily insight screen, the home-collection
 * list or the dashboard from the stored tab and role flags. On every route except the welcome
 * screen, a "baseUrl" preference of 1 makes setBaseUrl rewrite the endpoint fields held in
 * AppUtils's statics. Network calls that read those fields, such as FeedbackActivity's post, then
 * go to the new base.
 */
package com.cyvitia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.GetLivehealth.WelcomeActivity;
import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;
import com.cyvitia.daily_insight.Daily_Insight_Activity;

import app.db.DatabaseHelper;
import app.ui.UserSession;
import app.util.AppUtils;

public class IntroductionActivity extends AppCompatActivity {
    public DatabaseHelper sessionHelper;
    public UserSession loginSession;
    /**
     * Stored "welcomeFlag", consulted only when no session exists; there, 1 picks the welcome
     * screen over login.
     */
    public int welcomeFlag = 0;
    /**
     * Count read from "insightFlag"; the dashboard route writes it back plus one.
     */
    public int insightCount;
    /**
     * Stored "defaultPref", defaulting to 1; only the value 2 routes a logged-in user to the daily
     * insight screen.
     */
    public int defaultTab;
    /**
     * Stored "baseUrl", defaulting to 0; only 1 makes the routes below call setBaseUrl.
     */
    public int baseUrlFlag;
    public SharedPreferences prefs;
    public boolean isTablet;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_introdution);
        this.sessionHelper = new DatabaseHelper(this);
        // The branch below treats a null result here as no one being logged in.
        this.loginSession=sessionHelper.getDeveloper(1);
        this.prefs=getApplicationContext().getSharedPreferences(AppUtils.prefsName, 0);
        this.insightCount=prefs.getInt("insightFlag",0);
        this.defaultTab=prefs.getInt("defaultPref",1);
        this.baseUrlFlag=prefs.getInt("baseUrl",0);
        this.welcomeFlag=prefs.getInt("welcomeFlag",0);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        // Read before routing because the dashboard branch picks the tablet or phone dashboard
        // from it.
        isTablet=this.getResources().getBoolean(R.bool.isTablet);

        boolean isPortrait=this.getResources().getBoolean(R.bool.isPortrait);

        // The two paths finish at different times: this one inside the delayed runnable, the
        // session path right after launching.
        if (loginSession==null) {

            // The 2000 ms delay keeps this layout on screen before moving on, and the activity
            // stays open until the runnable calls finish.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (welcomeFlag == 1) {
                        Intent intent= new Intent(IntroductionActivity.this, WelcomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("hidetext",1);
                        startActivity(intent);
                    } else {
                        Intent intent=new Intent(IntroductionActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // setBaseUrl runs after startActivity, but the launch is only queued on
                        // this main thread, so the statics are already rewritten when
                        // LoginActivity's code runs. The same holds for each branch below.
                        if(baseUrlFlag==1){
                            setBaseUrl("https://portal.example/");
                        }
                    }
                    finish();
                }
            }, 2000);

        } else{
            // Role flags default to 0, so a missing key counts as not having that role.
            int isStaff = prefs.getInt("isStaff", 0);
            int isAdmin = prefs.getInt("isAdmin", 0);
            int isCollectingPerson = prefs.getInt("isCollectingPerson", 0);
            int setCpMode=prefs.getInt("setCpMode",0);

            // A defaultTab of 2 sends a logged-in user to daily insight before any role is
            // checked.
            if(defaultTab==2){
                Intent dcisIntent= new Intent(this, Daily_Insight_Activity.class);
                dcisIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(dcisIntent);
                if(baseUrlFlag==1){
                    setBaseUrl("https://portal.example/");
                }
            } else {
                // Example: isStaff 1, isAdmin 0, isCollectingPerson 1, setCpMode 0 fails this test
                // and also the next one (isStaff is 1), so it reaches the dashboard. With
                // setCpMode 1, the same user opens AssignedHC instead.
                if(((isStaff==1)||(isAdmin==1)) && (isCollectingPerson==1) && (setCpMode==1)){
                    Intent intent = new Intent(this, com.cyvitia.HomeCollection.AssignedHC.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    if(baseUrlFlag==1){
                        setBaseUrl("https://portal.example/");
                    }
                }else if((isStaff!=1) && (isAdmin!=1) && (isCollectingPerson==1)){
                    Intent intent = new Intent(this, com.cyvitia.HomeCollection.AssignedHC.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    if(baseUrlFlag==1){
                        setBaseUrl("https://portal.example/");
                    }
                }
                else {
                    // Only the dashboard route bumps the count. commit writes synchronously, so a
                    // stored 3 becomes 4 before the activity finishes.
                    SharedPreferences.Editor editor=prefs.edit();
                    editor.putInt("insightFlag",(insightCount+1));
                    editor.commit();

                    Intent intent;
                    // The tablet and phone branches differ only in the target class; both clear
                    // the stack above it and may rewrite the base URL.
                    if (isTablet) {
                        intent = new Intent(this, New_Dashboard_Tab.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if(baseUrlFlag==1){
                            setBaseUrl("https://portal.example/");
                        }

                    } else{
                        intent = new Intent(this, com.cyvitia.dashboard.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if(baseUrlFlag==1){
                            setBaseUrl("https://portal.example/");
                        }
                    }
                    startActivity(intent);
                }
            }

            // Runs right after the launch in every session branch.
            finish();
        }
    }
    /**
     * Rewrites the AppUtils endpoint statics from one base address. They are shared by the whole
     * process, so any screen that reads one after this call uses the new base. The media bucket
     * address is set to a fixed value rather than derived from url.
     */
    public void setBaseUrl(String url){
        String oldUrl = AppUtils.demoRequestUrl;
        // Every path below is appended directly to this value, so url must end with a slash: a
        // base of X/ gives X/androidFeedBack/ for feedbackUrl, while X alone gives
        // XandroidFeedBack/.
        AppUtils.baseUrl = url;

        /*UPDATE ALL EXISTING URL*/
        AppUtils.doctorLoginUrl = AppUtils.baseUrl + "androidDoctorLogin/";
        // These fields read AppUtils.baseUrl after the assignment above; moving any of them before
        // it would build them from the old base.
        AppUtils.doctorReportViewUrl = AppUtils.baseUrl + "androidDoctorReportView/";
        AppUtils.doctorPatientListUrl = AppUtils.baseUrl + "androidDoctorPatientList/";
        AppUtils.doctorReportViewUpdateUrl = AppUtils.baseUrl + "androidDoctorReportViewUpdate/";
        AppUtils.doctorReportApprovedUrl = AppUtils.baseUrl + "androidDoctorReportApproved/";
        AppUtils.doctorReportSubmittedUrl = AppUtils.baseUrl + "androidDoctorReportSubmitted/";
        AppUtils.getAllBillListUrl = AppUtils.baseUrl + "getAllBillListAndroid/";
        AppUtils.dashboardBillListUrl = AppUtils.baseUrl + "androidDashboardBillList/";
        AppUtils.doctorReportPdfUrl = AppUtils.baseUrl + "androidDoctorReportPDF/";
        AppUtils.notifiedTestListUrl = AppUtils.baseUrl + "getNotifiedTestListAndroid/";
        AppUtils.readNotifiedTestUrl = AppUtils.baseUrl + "readNotifiedTestAndroid/";
        AppUtils.doctorPatientNameSearchUrl = AppUtils.baseUrl + "androidDoctorPatientNameSearch/";
        AppUtils.doctorPatientTestListUrl = AppUtils.baseUrl + "androidDoctorPatientTestList/";
        AppUtils.dashboardBillAllListUrl = AppUtils.baseUrl + "androidDashboardBillAllList/";
        AppUtils.allAndroidBillListUrl = AppUtils.baseUrl + "getAllAndroidBillList/";
        AppUtils.testEntryUrl = AppUtils.baseUrl + "androidTestEntry/";
        AppUtils.notifyDoctorUrl = AppUtils.baseUrl + "androidNotifyDoctor/";
        // FeedbackActivity's SubmitFeedbackTask posts to this field.
        AppUtils.feedbackUrl = AppUtils.baseUrl + "androidFeedBack/";
        AppUtils.submitAllReportsUrl = AppUtils.baseUrl + "submitAllReportsAndroid/";
        AppUtils.doctorActivityListUrl = AppUtils.baseUrl + "doctorActivityListAndroid/";

        /*mEDIA ROOT URL*/
        AppUtils.mediaUrl = AppUtils.baseUrl + "media/";

        /*MEDIA S3 URL*/
        AppUtils.s3BaseUrl = "https://s3-ap-southeast-1.amazonaws.com/example-bucket/";

        /*SAMPLE ACCESSION URL*/
        AppUtils.sampleAccessionUrl = AppUtils.baseUrl + "androidSampleAccession/";

        /*UPLOAD REPORT FILE*/
        AppUtils.uploadReportFileUrl = AppUtils.baseUrl + "androidUploadReportFile/";

        /*GENERIC FILE UPLOAD*/
        AppUtils.genericFileUploadUrl = AppUtils.baseUrl + "androidGenericFileUpload/";

        /*CENTER CREATION PROCESS*/
        AppUtils.referralListForCcUrl = AppUtils.baseUrl + "androidReferralListForCC/";
        // Center creation endpoints; registrationForCcUrl, organizationListForCcUrl and
        // referralListForCcUrl are copied into several aliases near the end.
        AppUtils.organizationListForCcUrl = AppUtils.baseUrl + "androidOrganizationListForCC/";
        AppUtils.registrationForCcUrl = AppUtils.baseUrl + "androidRegistrationForCC/";
        AppUtils.billingTestListUrl = AppUtils.baseUrl + "androidBillingTestList/";
        AppUtils.mobileBillingPriceListUrl = AppUtils.baseUrl + "mobileBillingPriceList/";
        AppUtils.addDoctorUrl = AppUtils.baseUrl + "androidAddDoctor/";
        AppUtils.addOrganizationUrl = AppUtils.baseUrl + "androidAddOrganization/";
        AppUtils.saveCenterUpdatesUrl = AppUtils.baseUrl + "AndroidSaveCenterUpdates/";
        AppUtils.getAllCenterUpdateUrl = AppUtils.baseUrl + "AndroidGetAllCenterUpdate/";

        // Copied later into both CREATE_BILL_URL and AppUtils.SAVE_BILL_URL.
        AppUtils.orgBillingUrl = AppUtils.baseUrl + "androidOrgBilling/";

        /*MOBILE REST API URLS*/
        AppUtils.inviteUserUrl = AppUtils.baseUrl + "mobileInviteUser/";
        // Mobile REST endpoints; inviteUserUrl, centerFeedRemoveUrl and verifyDemoRequestUrl get
        // further names among the aliases below.
        AppUtils.centerFeedRemoveUrl = AppUtils.baseUrl + "mobileCenterFeedRemove/";
        AppUtils.forgotPasswordSendOtpUrl = AppUtils.baseUrl + "mobileForgotPasswordSendOTP/";
        AppUtils.setNewPasswordUrl = AppUtils.baseUrl + "mobileSetNewPassword/";
        AppUtils.doctorUpdateProfileUrl = AppUtils.baseUrl + "androidDoctorUpdateProfile/";
        AppUtils.doctorProfileUrl = AppUtils.baseUrl + "androidDoctorProfile/";
        AppUtils.demoRequestUrl = AppUtils.baseUrl + "demoRequest/";
        AppUtils.verifyDemoRequestUrl = AppUtils.baseUrl + "verifyDemoRequest/";
        AppUtils.planDetailsUrl = AppUtils.baseUrl + "getPlanDetails/";
        AppUtils.finalDumpJsonUrl = AppUtils.baseUrl + "mobileFinalDumpJson/";
        AppUtils.resetCentreCreationUrl = AppUtils.baseUrl + "resetCentreCreationRequest/";
        AppUtils.sendCentreCreationStatusUrl = AppUtils.baseUrl + "sendCentreCreationStatus/";
        AppUtils.signupFileUploadUrl = AppUtils.baseUrl + "androidSignupFileUpload/";

        /*FINANCE REPORT PDF*/
        AppUtils.financeReportPdfUrl = AppUtils.baseUrl + "mobileFinanceReportPdf/";
        // Also copied into BILL_DETAILS_URL further down.
        AppUtils.billDetailsUrl = AppUtils.baseUrl + "mobileBillDetails/";

        /*GENERATE XLS FOR MIS REPORT*/
        AppUtils.misReportXlsUrl = AppUtils.baseUrl + "mobileMISReportXls/";

        /*DOCTOR REVENUE REPORTS*/
        AppUtils.doctorRevenueReportsUrl = AppUtils.baseUrl + "androidDoctorRevenueReports/";

        /*Daily Insight API Call*/
        AppUtils.dailyInsightUrl=AppUtils.baseUrl + "mobileDailyInsight/";

        /*Department List API*/
        AppUtils.departmentListUrl = AppUtils.baseUrl + "mobileDepartmentList/";

        /*CONSULTING DOCTOR LIST API*/
        AppUtils.consultingDoctorListUrl = AppUtils.baseUrl + "mobileConsultingDoctorList/";

        /*MULTICENTER DEPARTMENT LIST API*/
        AppUtils.multiCenterDepartmentListUrl = AppUtils.baseUrl + "mobileMultiCenterDepartmentList/";

        /*ANDROID GET ALL REPORT SETTINGS API*/
        AppUtils.getAllReportSettingsUrl = AppUtils.baseUrl + "androidGetAllReportSettings/";

        /*ANDROID GET ALL PENDING APPOINTMENT API*/
        AppUtils.getAllPendingAppointmentUrl = AppUtils.baseUrl + "androidGetAllPendingAppointment/";

        /*ANDROID GET ALL CONFIRMED APPOINTMENT API*/
        AppUtils.getAllConfirmedAppointmentUrl = AppUtils.baseUrl + "androidGetAllConfirmedAppointment/";

        /*RESCHEDULE APPOINTMENT API*/
        AppUtils.rescheduleAppointmentUrl = AppUtils.baseUrl + "androidRescheduleAppointment/";

        /*CONFIRM APPOINTMENT API*/
        AppUtils.confirmAppointmentUrl = AppUtils.baseUrl + "androidConfirmAppointment/";

        /*CANCEL APPOINTMENT API*/
        AppUtils.cancelAppointmentUrl = AppUtils.baseUrl + "androidCancelAppointment/";

        /*ANDROID GET ALL REJECTED APPOINTMENT API*/
        AppUtils.getAllRejectedAppointmentUrl = AppUtils.baseUrl + "androidGetAllRejectedAppointment/";

        /*ANDROID LAB DETAILS API*/
        AppUtils.labDetailsUrl = AppUtils.baseUrl + "androidLabDetails/";

        /*ANDROID GET LAB RESOURCES API*/
        AppUtils.getLabResourcesUrl = AppUtils.baseUrl + "androidGetLabResources/";

        /*ANDROID UPDATE LAB IMAGE API*/
        AppUtils.updateLabImageUrl = AppUtils.baseUrl + "androidUpdateLabImage/";

        /*ANDROID APPOINTMENT BILL PATIENT API*/
        AppUtils.billPatientAppointmentUrl = AppUtils.baseUrl + "androidBillPatientAppointment/";

        /*ANDROID CENTRE TIMING DETAILS API*/
        AppUtils.centreTimingDetailsUrl = AppUtils.baseUrl + "androidCentreTimingDetails/";

        /*ANDROID ONLINE PAYMENT DETAILS API*/
        AppUtils.onlinePaymentDetailsUrl = AppUtils.baseUrl + "androidOnlinePaymentDetails/";

        /*ANDROID BOOK NEW APPOINTMENT API*/
        AppUtils.bookNewAppointmentUrl = AppUtils.baseUrl + "androidBookNewAppointment/";

        /*ANDROID FETCH BILL DETAILS API*/
        AppUtils.fetchBillDetailsUrl = AppUtils.baseUrl + "androidFetchBillDetails/";

        /*ANDROID FETCH APPOINTMENT DETAIL API*/
        AppUtils.fetchAppointmentDetailUrl = AppUtils.baseUrl + "fetchAppointmentDetail/";

        /*ANDROID FETCH ALL CASH FLOW DATA API*/
        AppUtils.fetchAllCashFlowDataUrl = AppUtils.baseUrl + "androidFetchAllCashFlowData/";

        /*ANDROID UPDATE CAMPAIGN RELATION API*/
        AppUtils.updateCampaignRelationUrl = AppUtils.baseUrl + "updateCampaignRelation/";

        /*ADD VITAL DETAILS API*/
        AppUtils.addVitalDetailsUrl = AppUtils.baseUrl + "addVitalDetails/";

        /*HOME COLLECTION REQUESTS*/
        AppUtils.getHomeCollectionsRequestUrl = AppUtils.baseUrl + "getHomeCollectionsRequest/";
        // HC_LIST_URL and LOAD_LIST_URL copy these two below, and HOME_COLLECTION_LIST_URL copies
        // the request list built just above.
        AppUtils.unassignedHcUrl=AppUtils.baseUrl + "getUnassignedHC/";
        AppUtils.ongoingHomeCollectionUrl=AppUtils.baseUrl + "getOngoingHomeCollection/";

        /*THE SAME URLS UNDER THEIR OTHER NAMES*/
        AppUtils.BASE_URL = AppUtils.LOGIN_URL = AppUtils.doctorLoginUrl;
        AppUtils.REPORTS_URL = AppUtils.LAB_REPORTS_URL = AppUtils.dashboardBillListUrl;
        AppUtils.SERVER_URL = AppUtils.SUBMIT_ALL_URL = AppUtils.submitAllReportsUrl;
        AppUtils.INVITE_URL = AppUtils.API_URL = AppUtils.inviteUserUrl;
        AppUtils.INSIGHT_URL = AppUtils.INSIGHT_API_URL = AppUtils.dailyInsightUrl;
        AppUtils.DEPARTMENT_LIST_URL = AppUtils.departmentListUrl;
        AppUtils.IMAGE_BASE_URL = AppUtils.mediaUrl;
        // New fields are still built between alias lines, each before the alias that copies it;
        // for example, assignedHcUrl is built before ASSIGNED_HC_URL.
        AppUtils.assignedHcUrl = AppUtils.baseUrl + "getAssignedHC/";
        AppUtils.completedHcUrl = AppUtils.baseUrl + "getCompletedHC/";
        AppUtils.assignCollectingPersonUrl = AppUtils.baseUrl + "assignCollectingPerson/";
        AppUtils.unassignHcUrl = AppUtils.baseUrl + "unassignHomeCollection/";
        AppUtils.approveHomeCollectionUrl = AppUtils.baseUrl + "approveHomeCollection/";
        AppUtils.updateHomeCollectionUrl = AppUtils.baseUrl + "updateHomeCollection/";
        AppUtils.homeCollectionRequestDetailsUrl = AppUtils.baseUrl + "getHomeCollectionRequestDetails/";
        AppUtils.fetchHomeCollectionUrl = AppUtils.baseUrl + "fetchHomeCollection/";
        AppUtils.startHomeCollectionUrl = AppUtils.baseUrl + "startHomeCollection/";
        AppUtils.stopHomeCollectionUrl = AppUtils.baseUrl + "stopHomeCollection/";
        AppUtils.completeHomeCollectionUrl = AppUtils.baseUrl + "completeHomeCollection/";
        AppUtils.collectingPersonListUrl = AppUtils.baseUrl + "getCollectingPersonList/";
        AppUtils.HOME_COLLECTION_LIST_URL = AppUtils.getHomeCollectionsRequestUrl;
        AppUtils.HC_LIST_URL = AppUtils.unassignedHcUrl;
        AppUtils.LOAD_LIST_URL = AppUtils.ongoingHomeCollectionUrl;
        AppUtils.ASSIGNED_HC_URL = AppUtils.assignedHcUrl;
        AppUtils.HC_LIST_PATH = AppUtils.completedHcUrl;
        AppUtils.COLLECTING_PERSON_LIST_URL = AppUtils.collectingPersonListUrl;
        AppUtils.ASSIGN_COLLECTOR_URL = AppUtils.ASSIGN_PERSON_URL = AppUtils.assignCollectingPersonUrl;
        AppUtils.ASSIGN_COLLECTING_PERSON_URL = AppUtils.assignCollectingPersonUrl;
        AppUtils.UNASSIGN_HC_URL = AppUtils.UNASSIGN_URL = AppUtils.unassignHcUrl;
        AppUtils.APPROVE_HOME_COLLECTION_URL = AppUtils.approveHomeCollectionUrl;
        AppUtils.UPDATE_HOME_COLLECTION_URL = AppUtils.CANCEL_URL = AppUtils.updateHomeCollectionUrl;
        AppUtils.HC_DETAILS_URL = AppUtils.homeCollectionRequestDetailsUrl;
        AppUtils.BILL_DETAILS_URL = AppUtils.billDetailsUrl;
        AppUtils.FETCH_HC_URL = AppUtils.fetchHomeCollectionUrl;
        AppUtils.START_HC_URL = AppUtils.startHomeCollectionUrl;
        AppUtils.STOP_HC_URL = AppUtils.stopHomeCollectionUrl;
        AppUtils.COMPLETE_HC_URL = AppUtils.completeHomeCollectionUrl;
        AppUtils.UPLOAD_IMAGE_URL = AppUtils.genericFileUploadUrl;
        // All three names receive doctorPatientTestListUrl.
        AppUtils.patientReportsUrl = AppUtils.patientDetailUrl = AppUtils.reportListUrl = AppUtils.doctorPatientTestListUrl;
        AppUtils.patientSearchUrl = AppUtils.searchBaseUrl = AppUtils.doctorPatientNameSearchUrl;
        AppUtils.reportUrl = AppUtils.REPORT_URL = AppUtils.doctorReportViewUrl;
        AppUtils.reportPdfUrl = AppUtils.PDF_URL = AppUtils.doctorReportPdfUrl;
        AppUtils.approveUrl = AppUtils.doctorReportApprovedUrl;
        AppUtils.submitUrl = AppUtils.doctorReportSubmittedUrl;
        AppUtils.updateValueUrl = AppUtils.doctorReportViewUpdateUrl;
        AppUtils.LAB_REPORT_URL = AppUtils.readNotifiedTestUrl;
        // The printer endpoints are built here and copied into SAVE_PRINTER_URL and
        // DELETE_PRINTER_URL a few lines later.
        AppUtils.savePrinterUrl = AppUtils.baseUrl + "androidSavePrinter/";
        AppUtils.deletePrinterUrl = AppUtils.baseUrl + "androidDeletePrinter/";
        AppUtils.BILL_LIST_URL = AppUtils.BILL_HISTORY_URL = AppUtils.getAllBillListUrl;
        AppUtils.BILL_URL = AppUtils.fetchBillDetailsUrl;
        AppUtils.SAVE_PRINTER_URL = AppUtils.savePrinterUrl;
        AppUtils.DELETE_PRINTER_URL = AppUtils.deletePrinterUrl;
        AppUtils.CENTRE_UPDATES_URL = AppUtils.getAllCenterUpdateUrl;
        AppUtils.ADD_CENTRE_FEED_URL = AppUtils.saveCenterUpdatesUrl;
        AppUtils.deleteFeedUrl = AppUtils.centerFeedRemoveUrl;
        AppUtils.imageBaseUrl = AppUtils.PROFILE_PIC_BASE_URL = AppUtils.mediaUrl;
        AppUtils.statusUrl = AppUtils.USER_STATUS_URL = AppUtils.updateCampaignRelationUrl;
        AppUtils.CENTRE_DETAILS_URL = AppUtils.labDetailsUrl;
        AppUtils.CENTRE_TIMINGS_URL = AppUtils.centreTimingDetailsUrl;
        AppUtils.LAB_META_URL = AppUtils.getLabResourcesUrl;
        AppUtils.UPDATE_PROFILE_URL = AppUtils.doctorUpdateProfileUrl;
        // Shares the generic file upload endpoint with UPLOAD_IMAGE_URL above.
        AppUtils.UPLOAD_PROFILE_PIC_URL = AppUtils.genericFileUploadUrl;
        AppUtils.GET_PENDING_APPOINTMENTS_URL = AppUtils.getAllPendingAppointmentUrl;
        AppUtils.URL_APPOINTMENT_LIST = AppUtils.getAllConfirmedAppointmentUrl;
        AppUtils.CONFIRM_APPOINTMENT_URL = AppUtils.confirmAppointmentUrl;
        AppUtils.RESCHEDULE_APPOINTMENT_URL = AppUtils.URL_RESCHEDULE_APPOINTMENT = AppUtils.rescheduleAppointmentUrl;
        AppUtils.CANCEL_APPOINTMENT_URL = AppUtils.URL_CANCEL_APPOINTMENT = AppUtils.cancelAppointmentUrl;
        AppUtils.NEW_APPOINTMENT_URL = AppUtils.bookNewAppointmentUrl;
        AppUtils.APPOINTMENT_DETAILS_URL = AppUtils.fetchAppointmentDetailUrl;
        AppUtils.BILL_APPOINTMENT_URL = AppUtils.billPatientAppointmentUrl;
        // The sample endpoints built here feed the alias lines just below. urlAttachFile receives
        // updateSampleIdUrl, while ATTACH_FILE_URL receives attachFileUrl.
        AppUtils.accessedSamplesUrl = AppUtils.baseUrl + "androidAccessedSampleList/";
        AppUtils.sampleReceiveUrl = AppUtils.baseUrl + "androidSampleReceive/";
        AppUtils.updateSampleIdUrl = AppUtils.baseUrl + "androidUpdateSampleId/";
        AppUtils.attachFileUrl = AppUtils.baseUrl + "androidAttachFileToBill/";
        AppUtils.ACCESSION_URL = AppUtils.sampleAccessionUrl;
        AppUtils.ACCESSIONS_URL = AppUtils.accessedSamplesUrl;
        AppUtils.SAMPLE_RECEIVE_URL = AppUtils.sampleReceiveUrl;
        AppUtils.urlAttachFile = AppUtils.updateSampleIdUrl;
        AppUtils.ATTACH_FILE_URL = AppUtils.attachFileUrl;
        AppUtils.REPORT_SETTINGS_URL = AppUtils.getAllReportSettingsUrl;
        AppUtils.VERIFY_OTP_URL = AppUtils.verifyDemoRequestUrl;
        // The questionnaire, test list, survey, lookup and sample-receive fields get aliases right
        // after; covidOrderUrl gets none in this method.
        AppUtils.covidQuestionnaireUrl = AppUtils.baseUrl + "androidCovidQuestionnaire/";
        AppUtils.covidTestListUrl = AppUtils.baseUrl + "androidCovidTestList/";
        AppUtils.covidSurveyUrl = AppUtils.baseUrl + "androidCovidSurvey/";
        AppUtils.lrrLookupUrl = AppUtils.baseUrl + "androidLrrLookup/";
        AppUtils.covidOrderUrl = AppUtils.baseUrl + "androidCovidOrder/";
        AppUtils.covidSampleReceiveUrl = AppUtils.baseUrl + "androidCovidSampleReceive/";
        AppUtils.QUESTIONNAIRE_URL = AppUtils.covidQuestionnaireUrl;
        AppUtils.TEST_LIST_URL = AppUtils.covidTestListUrl;
        AppUtils.urlSurveySubmit = AppUtils.covidSurveyUrl;
        AppUtils.urlLrrLookup = AppUtils.lrrLookupUrl;
        AppUtils.ACCESSION_RECEIVE_URL = AppUtils.covidSampleReceiveUrl;
        AppUtils.BILL_POST_URL = AppUtils.registrationForCcUrl;
        AppUtils.CREATE_BILL_URL = AppUtils.orgBillingUrl;
        AppUtils.PATIENT_LIST_URL = AppUtils.doctorPatientNameSearchUrl;
        AppUtils.vitalsUrl = AppUtils.addVitalDetailsUrl;
        AppUtils.alternateMobileSearchUrl = AppUtils.baseUrl + "androidAlternateMobileSearch/";
        AppUtils.ALTERNATE_URL = AppUtils.alternateMobileSearchUrl;
        // Registration reaches three more names here, in addition to BILL_POST_URL above, all
        // equal to registrationForCcUrl.
        AppUtils.REGISTER_PATIENT_URL = AppUtils.PATIENT_SAVE_URL = AppUtils.REGISTER_URL = AppUtils.registrationForCcUrl;
        AppUtils.PATIENT_SEARCH_URL = AppUtils.SEARCH_URL = AppUtils.doctorPatientNameSearchUrl;
        AppUtils.BILLING_TEST_LIST_URL = AppUtils.billingTestListUrl;
        AppUtils.ORG_LIST_URL = AppUtils.orgListUrl = AppUtils.organizationListForCcUrl;
        AppUtils.REFERRAL_LIST_URL = AppUtils.referralListUrl = AppUtils.referralListForCcUrl;
        AppUtils.ADD_ORGANIZATION_URL = AppUtils.ORGANIZATION_CREATE_URL = AppUtils.addOrganizationUrl;
        AppUtils.ADD_REFERRAL_URL = AppUtils.REFERRAL_CREATE_URL = AppUtils.addDoctorUrl;
        AppUtils.SAVE_BILL_URL = AppUtils.orgBillingUrl;
        // AppConstants has its own SAVE_BILL_URL, set here to the billing price list endpoint,
        // while AppUtils.SAVE_BILL_URL on the line above holds the org billing endpoint.
        app.util.AppConstants.SAVE_BILL_URL = AppUtils.mobileBillingPriceListUrl;


    }
}
