/*
 * Builds and holds the state of the side navigation drawer that dashboard screens share.
 * setupNavigation looks up the drawer's views in the owning activity, loads role and feature flags
 * from shared preferences and the local database, then shows, hides and wires each menu row. Row
 * listeners receive this object and read its public fields (activity, navLayout, isTablet,
 * defaultPref, userName and others), so setupNavigation must run before any row is clicked.
 * InviteDoctorTask posts contactNo, email and fullName with the session token and reports the
 * server's code as a toast, so those fields must be set before it executes.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.R;
import com.cyvitia.RoundedImageView;
import com.cyvitia.UpdateProfile;
import com.squareup.picasso.Picasso;

import app.ui.CenterListActivity;
import app.support.RequestBuilder;
import app.db.DatabaseHelper;
import app.ui.ReportConfig;
import app.ui.UserSession;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardNavigation {

    /**
     * Owning screen, used for every findViewById and for starting activities; context points at
     * the same object and is used for toasts in InviteDoctorTask.
     */
    public Activity activity;
    /**
     * Replaced from the "userDetails" and "labFeatures" preference strings in setupNavigation; the
     * empty initial objects mean every optInt lookup falls back to its default when parsing fails.
     */
    public JSONObject userDetails = new JSONObject();
    public JSONObject labFeatures = new JSONObject();
    /**
     * Drawer child that listeners pass to DrawerLayout.closeDrawer; filled in setupNavigation.
     */
    public LinearLayout navLayout;
    public Context context;
    public UserSession session;
    public DatabaseHelper repository;
    public ReportConfig userProfile;
    public SharedPreferences prefs;
    /**
     * Read from the R.bool.isTablet resource; listeners use it to pick a tablet container over a
     * phone activity, and setupNavigation hides several rows with it.
     */
    public boolean isTablet;
    public LinearLayout switchCenterLayout;
    public LinearLayout hideCenterLayout;
    public LinearLayout switchLayout;
    public ScrollView switchScroll;
    public ScrollView mainScroll;
    public ScrollView cpLoginScroll;
    public LinearLayout defaultLayout;
    public LinearLayout assignedLayout;
    public LinearLayout unassignedLayout;
    public LinearLayout samplesListLayout;
    public LinearLayout covid19Layout;
    public LinearLayout covid19HcLayout;
    /**
     * Read from preference "defaultPref" (default 1); the finance and waiting-list listeners
     * compare it with 1 and 2 to decide whether to finish the current activity.
     */
    public int defaultPref = 1;
    public TextView newBadge;
    /**
     * isDoctor 1 and 0 select the two setup branches; any other value skips the name and centre
     * setup entirely and hides the access switch.
     */
    public int isDoctor;
    public int isAdmin;
    /**
     * Read from "isCollectionCenter" with default 3; the row rules treat 0, 1, above 0 and below 2
     * as separate cases.
     */
    public int collectionCenterType;

    public String userName;
    public int appointmentFlag;
    public int homeCollectionFlag;
    public int isFinanceManager;
    public int userFinanceDashboard;
    public int doctorFinanceDashboard;
    public int newCentreFeed;
    /**
     * Invite payload read by InviteDoctorTask; nothing in this class assigns them, so the caller
     * fills them before executing the task.
     */
    public String contactNo;
    public String email;
    public String fullName;
    public EditText firstInput;
    public EditText secondInput;
    public EditText thirdInput;
    public int sampleAccess;

    public Switch accessSwitch;
    /**
     * Copied from the doctor profile in setupNavigation; either being 1 keeps the Call row
     * visible.
     */
    public int teleconsultEnabled;
    public int teleconsultFlag;

    public TextView statusText;
    public TextView headerText;
    public TextView subtitleText;


    /**
     * Stores the activity as both activity and context; every other field keeps its default until
     * setupNavigation runs.
     */
    public DashboardNavigation(Activity activity) {
        this.activity = activity;
        context = activity;
    }

    /**
     * Returns true when RequestBuilder.getTextLength reports length 0 for nameInput.
     */
    public static boolean isFieldEmpty(DashboardNavigation inviteDoctorClickListener, EditText nameInput) {
        return RequestBuilder.getTextLength(nameInput) == 0;
    }


    /**
     * Must run after the activity's layout is set and its nav_bar_layout header added to
     * navLayout, because every row is looked up by id.
     */
    public void setupNavigation(final DrawerLayout drawerLayout) {

        // findViewById returns null for an id absent from the current content view, which would
        // surface as a NullPointerException when that row is configured below.
        navLayout = (LinearLayout) activity.findViewById(R.id.navLayoutdashboard);

        RoundedImageView headerPic = (RoundedImageView) activity.findViewById(R.id.imgView_MobileHeader);


        defaultLayout = (LinearLayout) activity.findViewById(R.id.defaultLayout);

        switchLayout = (LinearLayout) activity.findViewById(R.id.switchLayout);
        switchScroll = (ScrollView) activity.findViewById(R.id.switch_scroll);


        switchCenterLayout = (LinearLayout) activity.findViewById(R.id.textViewSwitchCenter);
        hideCenterLayout = (LinearLayout) activity.findViewById(R.id.textViewHideCenter);
        accessSwitch = (Switch) activity.findViewById(R.id.switchChangeAccess);
        mainScroll = (ScrollView) activity.findViewById(R.id.scrollMain);
        cpLoginScroll = (ScrollView) activity.findViewById(R.id.scrollCPLogin);

        assignedLayout = (LinearLayout) activity.findViewById(R.id.layoutAssigned);
        unassignedLayout = (LinearLayout) activity.findViewById(R.id.layoutUnAssigned);
        samplesListLayout = (LinearLayout) activity.findViewById(R.id.layoutSamplesList);

        covid19Layout = (LinearLayout) activity.findViewById(R.id.layoutCovid19);
        covid19HcLayout = (LinearLayout) activity.findViewById(R.id.layoutCovid19_hc);

        TextView userName = (TextView) activity.findViewById(R.id.textViewProfileUserName);
        TextView switchCenter = (TextView) activity.findViewById(R.id.tvSwitchCenter);
        TextView hideCenter = (TextView) activity.findViewById(R.id.tvHide);

        newBadge = (TextView) activity.findViewById(R.id.txtNew);
        ImageView imgUpdateProfile = (ImageView) activity.findViewById(R.id.imgUpdateProfile);


        repository = new DatabaseHelper(activity);
        userProfile = new ReportConfig();
        session = new UserSession();
        // The session comes from the database's developer record with id 1; InviteDoctorTask later
        // reads its token.
        session = repository.getDeveloper(1);

        prefs = activity.getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults apply when a key was never stored: isDoctor 1 (doctor branch),
        // isCollectionCenter 3, isAdmin 3, defaultPref 1 and the remaining int flags 0.
        isDoctor = prefs.getInt("isDoctor", 1);
        collectionCenterType = prefs.getInt("isCollectionCenter", 3);
        isFinanceManager = prefs.getInt("isFinanceManager", 0);
        userFinanceDashboard = prefs.getInt("userFinanceDashboard", 0);
        doctorFinanceDashboard = prefs.getInt("doctorFinanceDashboard", 0);
        this.userName = prefs.getString("userName", "");
        isAdmin = prefs.getInt("isAdmin", 3);
        appointmentFlag = prefs.getInt("userAppointmentFlag", 0);
        homeCollectionFlag = prefs.getInt("userHomeCollectionFlag", 0);
        newCentreFeed = prefs.getInt("isNewCentreFeed", 0);
        sampleAccess = prefs.getInt("isSampleAccess", 0);
        defaultPref = prefs.getInt("defaultPref", 1);

        isTablet = activity.getResources().getBoolean(R.bool.isTablet);

        // Both objects are parsed in one try, so if userDetails fails labFeatures is not
        // attempted; a failure keeps the earlier objects and later lookups return their defaults,
        // for example billList 0, which hides billing history.
        try {
            userDetails = new JSONObject(prefs.getString("userDetails", ""));
            labFeatures = new JSONObject(prefs.getString("labFeatures", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            // Doctor branch: a null profile leaves the header name and centre labels untouched and
            // the teleconsult flags at 0.
            if (isDoctor == 1) {

                userProfile = repository.getDoctor();

                if (userProfile != null) {

                    teleconsultFlag = userProfile.teleconsultFlag;
                    teleconsultEnabled = userProfile.teleconsultEnabled;
                    // A teleconsult-enabled doctor gets dashboard preference 3 written through the
                    // repository; the defaultPref field read above is not changed by this.
                    if (teleconsultEnabled == 1) {
                        repository.setDashboardPref(3);

                    }


                    // A stored name of "-" is shown as blank.
                    if (userProfile.name.trim().equals("-")) {
                        userName.setText("");
                    } else
                        userName.setText(userProfile.name.trim());

                    // If the lab name lookup throws, the profile's login lab name is shown and the
                    // arrow icon hidden; hideCenter keeps its earlier text in that case.
                    try {
                        String labName = repository.getLabNameForDeveloper();
                        switchCenter.setText(labName);
                        hideCenter.setText(labName);
                    } catch (Exception e) {
                        switchCenter.setText(userProfile.loginLabName);
                        ImageView arrowIcon = (ImageView) activity.findViewById(R.id.arrow_icon);
                        arrowIcon.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                    // populateCenters fills switchLayout; both role branches call it after setting
                    // the labels.
                    CenterListActivity centerListActivity = new CenterListActivity();
                    centerListActivity.populateCenters(context, switchLayout);


                }
            } else if (isDoctor == 0) {

                try {
                    userName.setText(repository.getOrgTable().labUserName);

                    // Non-doctor: the arrow and centre labels appear only when getMultipleLabCount
                    // is non-zero; with zero the switch-centre row is hidden.
                    if (repository.getMultipleLabCount() != 0) {
                        switchCenter.setText(repository.getLabNameForDeveloper());
                        hideCenter.setText(repository.getLabNameForDeveloper());
                        ImageView arrowIcon = (ImageView) activity.findViewById(R.id.arrow_icon);
                        arrowIcon.setVisibility(View.VISIBLE);
                    } else {
                        ImageView arrowIcon = (ImageView) activity.findViewById(R.id.arrow_icon);
                        arrowIcon.setVisibility(View.GONE);
                        switchCenterLayout.setVisibility(View.GONE);
                    }
                    CenterListActivity centerListActivity = new CenterListActivity();
                    centerListActivity.populateCenters(context, switchLayout);
                } catch (Exception e) {
                    ImageView arrowIcon = (ImageView) activity.findViewById(R.id.arrow_icon);
                    arrowIcon.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        imgUpdateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(activity, UpdateProfile.class);
                activity.startActivity(myIntent);

            }
        });

        // Only doctors see the header picture; a stored value of "" or "-" leaves the view's
        // current image, otherwise the value is appended to IMAGE_BASE_URL.
        if (isDoctor == 1) {
            headerPic.setVisibility(View.VISIBLE);
            String headerimg = prefs.getString("profilePic", "");
            if (!headerimg.equals("") && !headerimg.equals("-")) {
                try {
                    Picasso.get()
                            .load(AppUtils.IMAGE_BASE_URL + headerimg)
                            .into(headerPic, null);

                } catch (Exception e) {
                    e.printStackTrace();
                    headerPic.setImageResource(R.drawable.icon_image);
                }
            }
        } else {
            headerPic.setVisibility(View.INVISIBLE);
        }
        // Accession needs the lab feature sampleAccession 1 and a non-doctor: centre type other
        // than 1 also needs isSampleAccess 1, while type 1 needs ccAccessionAccess, which defaults
        // to 1. Example: type 1 with no ccAccessionAccess key gets the listener.
        if (labFeatures.optInt("sampleAccession", 0) == 1 &&
                ((isDoctor == 0 && collectionCenterType != 1 && sampleAccess == 1)
                        || (isDoctor == 0 && collectionCenterType == 1 && userDetails.optInt("ccAccessionAccess", 1) == 1))) {
            LinearLayout accessionLayout = (LinearLayout) activity.findViewById(R.id.layoutAccession);
            accessionLayout.setOnClickListener(new AccessionClickListener(this, drawerLayout));
        } else {
            LinearLayout sampleAccession = (LinearLayout) activity.findViewById(R.id.layoutAccession);
            sampleAccession.setVisibility(View.GONE);
        }
        // Registration is for non-doctors with centre type above 0 or with isStaff in userDetails
        // (default 1), so a non-doctor with type 0 and no isStaff key still gets it.
        if (isDoctor == 0 && (collectionCenterType > 0 || userDetails.optInt("isStaff", 1) == 1)) {
            LinearLayout registration = (LinearLayout) activity.findViewById(R.id.Registration);
            registration.setOnClickListener(new RegistrationClickListener(this, drawerLayout));
        } else {
            LinearLayout registration = (LinearLayout) activity.findViewById(R.id.Registration);
            registration.setVisibility(View.GONE);
        }
        LinearLayout titleWaitingList = (LinearLayout) activity.findViewById(R.id.titleWaitingList);
        titleWaitingList.setOnClickListener(new WaitingListClickListener(this, drawerLayout));
        LinearLayout titleSettings = (LinearLayout) activity.findViewById(R.id.titleSettings);
        titleSettings.setOnClickListener(new SettingsClickListener(this, drawerLayout));

        // Every visible case needs lab feature FinanaceDashboard 1. Doctors: teleconsultFlag 1
        // uses FinanceClickListener, else teleconsultEnabled 1 with doctorFinanceDashboard 1 uses
        // the container listener. Non-doctors: type 0 needs userFinanceDashboard 1; type above 0
        // needs isFinanceManager or userFinanceDashboard 1; a negative type is hidden.
        LinearLayout titleFinance = (LinearLayout) activity.findViewById(R.id.titleFinance);
        if (isDoctor == 1) {
            if (labFeatures.optInt("FinanaceDashboard", 0) == 1 && userProfile != null && userProfile.teleconsultFlag == 1) {
                titleFinance.setVisibility(View.VISIBLE);
                titleFinance.setOnClickListener(new FinanceClickListener(this, drawerLayout));
            } else if (labFeatures.optInt("FinanaceDashboard", 0) == 1 && userProfile != null && userProfile.teleconsultEnabled == 1 && doctorFinanceDashboard == 1) {
                titleFinance.setVisibility(View.VISIBLE);
                titleFinance.setOnClickListener(new FinanceOrContainerClickListener(this, drawerLayout));
            } else {
                titleFinance.setVisibility(View.GONE);
            }
        } else if (labFeatures.optInt("FinanaceDashboard", 0) == 1 && collectionCenterType == 0 && userFinanceDashboard == 1) {
            titleFinance.setVisibility(View.VISIBLE);
            titleFinance.setOnClickListener(new FinanceActivityClickListener(this, drawerLayout));
        } else if (labFeatures.optInt("FinanaceDashboard", 0) == 1 && collectionCenterType > 0 && (isFinanceManager == 1 || userFinanceDashboard == 1)) {
            titleFinance.setVisibility(View.VISIBLE);
            titleFinance.setOnClickListener(new FinanceOrContainerClickListener2(this, drawerLayout));
        } else {
            titleFinance.setVisibility(View.GONE);
        }

        LinearLayout titleWebView = (LinearLayout) activity.findViewById(R.id.titleWebView);

        if (repository.hasMultipleLabs()) {
            titleWebView.setVisibility(View.VISIBLE);
            titleWebView.setOnClickListener(new MultiCentreClickListener(this, drawerLayout));
        } else {
            titleWebView.setVisibility(View.GONE);
        }

        LinearLayout history = (LinearLayout) activity.findViewById(R.id.history);
        // userHistoryList defaults to 1, so the history row shows unless userDetails holds a
        // different value.
        if (userDetails.optInt("userHistoryList", 1) == 1) {
            history.setVisibility(View.VISIBLE);
            history.setOnClickListener(new HistoryClickListener(this, drawerLayout));
        } else {
            history.setVisibility(View.GONE);
        }
        // Both COVID-19 rows are wired for every role and never hidden here.
        covid19Layout.setOnClickListener(new Covid19ClickListener(this));
        covid19HcLayout.setOnClickListener(new Covid19ButtonListener(this));

        LinearLayout dailyInsight = (LinearLayout) activity.findViewById(R.id.layoutDailyInsight);
        // Doctors always get the insight listener; non-doctors need FinanaceDashboard 1 and one of
        // userFinanceDashboard, isFinanceManager or isAdmin equal to 1, where isAdmin was read
        // with default 3, so a missing key does not qualify.
        if (isDoctor == 1) {
            dailyInsight.setOnClickListener(new DailyInsightClickListener(this, drawerLayout));
        } else if (labFeatures.optInt("FinanaceDashboard", 0) == 1 && (userFinanceDashboard == 1 || isFinanceManager == 1 || isAdmin == 1)) {
            dailyInsight.setOnClickListener(new DailyInsightFinishListener(this, drawerLayout));
        } else {
            dailyInsight.setVisibility(View.GONE);
        }
        LinearLayout vitals = (LinearLayout) activity.findViewById(R.id.Vitals);
        vitals.setVisibility(View.GONE);
        vitals.setOnClickListener(new ScanVitalsClickListener(this, drawerLayout));
        // Billing history needs a non-doctor with centre type below 2 (0, 1 or negative), lab
        // feature billList 1 and user flag userBillList 1; any miss hides it.
        LinearLayout ClinicVitals = (LinearLayout) activity.findViewById(R.id.BillingHistory);
        if (isDoctor == 0 && collectionCenterType < 2 && labFeatures.optInt("billList", 0) == 1 && userDetails.optInt("userBillList", 0) == 1) {
            ClinicVitals.setOnClickListener(new BillingHistoryClickListener(this, drawerLayout));
        } else {
            ClinicVitals.setVisibility(View.GONE);
        }

        LinearLayout proInfo;
        proInfo = (LinearLayout) activity.findViewById(R.id.navProInfo);

        proInfo.setOnClickListener(new ProInfoClickListener(this));
        LinearLayout blank;
        blank = (LinearLayout) activity.findViewById(R.id.blank);

        blank.setOnClickListener(new BlankClickListener(this));

        LinearLayout centre_details = (LinearLayout) activity.findViewById(R.id.CentreDetails);
        LinearLayout appointments = (LinearLayout) activity.findViewById(R.id.Appointment);
        // Centre details needs lab feature centerManagement 1, centre type 0, and either isAdmin 1
        // or userCenterManagement 1 in userDetails.
        if (labFeatures.optInt("centerManagement", 0) == 1 && collectionCenterType == 0 && (isAdmin == 1 || userDetails.optInt("userCenterManagement", 0) == 1)) {
            centre_details.setVisibility(View.VISIBLE);
            centre_details.setOnClickListener(new CentreDetailsClickListener(this, drawerLayout));
        } else {
            centre_details.setVisibility(View.GONE);
        }

        // Appointments and home collection each need both the lab feature flag and the user's own
        // flag from preferences.
        if (labFeatures.optInt("appointmentFlag", 0) == 1 && appointmentFlag == 1) {
            appointments.setVisibility(View.VISIBLE);
            appointments.setOnClickListener(new AppointmentsClickListener(this, drawerLayout));
        } else {
            appointments.setVisibility(View.GONE);
        }

        LinearLayout home_collection = (LinearLayout) activity.findViewById(R.id.homeCollection);

        if (labFeatures.optInt("homeCollectionFlag", 0) == 1 && homeCollectionFlag == 1) {
            home_collection.setVisibility(View.VISIBLE);
            home_collection.setOnClickListener(new HomeCollectionClickListener(this, drawerLayout));
        } else {
            home_collection.setVisibility(View.GONE);
        }

        // On tablets these two rows are hidden after the checks above, overriding whatever
        // visibility those checks set.
        if (isTablet) {

            centre_details.setVisibility(View.GONE);
            appointments.setVisibility(View.GONE);

        }

        hideCenterLayout.setOnClickListener(new HideCenterClickListener(this));
        switchCenterLayout.setOnClickListener(new SwitchCenterClickListener(this));
        // Collecting-person mode applies only to non-doctor phones. A collecting person who is
        // neither staff nor admin sees only the CP login scroll; staff or admin who also collect
        // get the switch; non-collectors see the main scroll only. Here isStaff and isAdmin come
        // straight from preferences with default 0.
        if (isTablet || isDoctor != 0) {
            accessSwitch.setVisibility(View.GONE);
        } else {
            if (prefs.getInt("isStaff", 0) != 1 && prefs.getInt("isAdmin", 0) != 1
                    && prefs.getInt("isCollectingPerson", 0) == 1) {
                accessSwitch.setVisibility(View.GONE);
                mainScroll.setVisibility(View.GONE);
                cpLoginScroll.setVisibility(View.VISIBLE);
            } else if ((prefs.getInt("isStaff", 0) == 1 || prefs.getInt("isAdmin", 0) == 1)
                    && prefs.getInt("isCollectingPerson", 0) == 1) {
                accessSwitch.setVisibility(View.VISIBLE);
                cpLoginScroll.setVisibility(View.GONE);
                mainScroll.setVisibility(View.VISIBLE);
            } else if (prefs.getInt("isCollectingPerson", 0) == 0) {
                accessSwitch.setVisibility(View.GONE);
                cpLoginScroll.setVisibility(View.GONE);
                mainScroll.setVisibility(View.VISIBLE);
            }
            // A saved setCpMode of 1 overrides the choice above: the CP login scroll is shown and
            // the switch checked.
            if (prefs.getInt("setCpMode", 0) == 1) {
                mainScroll.setVisibility(View.GONE);
                cpLoginScroll.setVisibility(View.VISIBLE);
                accessSwitch.setChecked(true);
            }
        }

        // Attaching the listener after the restore step keeps setChecked(true) above from firing
        // it during setup.
        accessSwitch.setOnCheckedChangeListener(new AccessSwitchListener(this, drawerLayout));

        LinearLayout Call = (LinearLayout) activity.findViewById(R.id.Call);

        // On a fresh object the teleconsult flags are set only in the doctor branch, so
        // non-doctors normally have this row hidden.
        if (isDoctor == 1 || teleconsultFlag == 1 || teleconsultEnabled == 1) {

            Call.setOnClickListener(new CallClickListener(this));

        } else {
            Call.setVisibility(View.GONE);
        }

        LinearLayout centreUpdates = (LinearLayout) activity.findViewById(R.id.CentreUpdates);
        centreUpdates.setVisibility(View.VISIBLE);
        centreUpdates.setOnClickListener(new CentreUpdatesClickListener(this, drawerLayout));


        // These three rows are looked up again and wired for every role.
        assignedLayout = (LinearLayout) activity.findViewById(R.id.layoutAssigned);
        assignedLayout.setOnClickListener(new AssignedClickListener(this));

        unassignedLayout = (LinearLayout) activity.findViewById(R.id.layoutUnAssigned);

        unassignedLayout.setOnClickListener(new UnassignedClickListener(this));

        samplesListLayout = (LinearLayout) activity.findViewById(R.id.layoutSamplesList);

        samplesListLayout.setOnClickListener(new SamplesListClickListener(this));

        LinearLayout logoutLayout = (LinearLayout) activity.findViewById(R.id.layoutLogout);

        logoutLayout.setOnClickListener(new LogoutClickListener(this));

        // Invite Doctor is forced visible and wired for every user.
        LinearLayout invite = (LinearLayout) activity.findViewById(R.id.InviteDoctor);
        invite.setVisibility(View.VISIBLE);
        invite.setOnClickListener(new InviteDoctorListener(this, drawerLayout));
    }

    /**
     * Inner class so it can read the enclosing object's session, contact fields and context;
     * create it through a DashboardNavigation instance and execute each instance once, as
     * AsyncTask requires.
     */
    public class InviteDoctorTask extends AsyncTask<Void, Void, Void> {
        public String response;

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> data = new HashMap<>();


                data.put("token",  session.token);
                data.put("contactNo", contactNo);
                data.put("email", email);
                data.put("name", fullName);

                ApiClient httpHandler = new ApiClient();
                response = httpHandler.post(AppUtils.INVITE_URL, data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            super.onPostExecute(result);

            try {

                // Runs on the main thread, so toasts are allowed. A null response shows nothing;
                // code 200 means sent, 400 means the user already exists, anything else a generic
                // error; a missing or non-numeric code throws JSONException and also shows
                // nothing.
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Toast.makeText(context, "Invite sent successfully", Toast.LENGTH_LONG).show();
                    } else if (code == 400) {
                        Toast.makeText(context, "User already exist!", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_LONG).show();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
