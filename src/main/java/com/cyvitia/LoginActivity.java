/*
 * Signs a doctor or lab user into the app, or skips the form when a saved session already exists.
 * A button or the keyboard's Done key runs attemptLogin, which checks the input and starts
 * LoginTask to post the credentials in the background. onPostExecute parses the JSON reply and, on
 * code 200, hands it to handleDoctorLogin or handleLabLogin according to isDoctor. Those handlers
 * write the session, linked labs and insight rows through DatabaseHelper, put settings into shared
 * preferences and open the next screen. The preferences editor in prefedit is opened in
 * onPostExecute but saved only inside those handlers, so they must run after it. A connectivity
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.cyvitia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.ForgotPassword.ForgotPasswordFirstStep;
import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.androidTime.CustomAlarm;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;

import app.ui.LoginUser;
import app.ui.UserSession;
import app.ui.ReportConfig;
import app.ui.CenterItem;
import app.ui.LabInfo;
import app.db.DatabaseHelper;
import app.gcm.PushRegistrar;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.RequestBuilder;

public class LoginActivity extends AppCompatActivity{


    public EditText edusername, edpassword;
    public TextView txtClickHere, txtForgotPassword,txtUsername,txtPassword;
    public ImageView imgShowPass;
    public Context context;
    /**
     * Doctor record built from loginDocInfo in handleDoctorLogin and saved with insertDoctor; the
     * docRelation loop also recreates it for each linked lab.
     */
    public ReportConfig rep;
    public UserSession user;
    public CenterItem centerItems;
    public DatabaseHelper dh;
    public LoginActivity activity;
    public Button buttonLogin;
    /**
     * Credentials captured by attemptLogin and read by LoginTask on its background thread, so they
     * must be assigned before the task is executed.
     */
    public String uName,pass;
    public ConnectivityReceiver connectReceiver;
    public SharedPreferences prefs;
    public SharedPreferences sptext;
    /**
     * Copied from isCollectionCenter of the first loginLabInfo entry; any nonzero value makes
     * handleLabLogin also fill the organisation fields of label.
     */
    public int iscollectioncenter=0;
    /**
     * Session token from a code-200 reply; handleLabLogin stores it under the token key.
     */
    public String jsonToken;
    public Button buttonSignUp;
    public ProgressDialog pd;
    public boolean isTablet;
    public String androidId;
    /**
     * Opened in onPostExecute and filled by both handlers; nothing put into it is stored until a
     * handler calls apply.
     */
    public SharedPreferences.Editor prefedit;
    public LabInfo label;
    /**
     * Matches exactly ten digits. attemptLogin applies it only to all-digit usernames, so
     * 9876543210 passes, 98765 is rejected, and labuser1 is never tested against it.
     */
    public String PATTERN = "^\\d{10}$";
    /**
     * isDoctor from the reply: 0 routes to handleLabLogin and 1 to handleDoctorLogin; any other
     * value runs neither.
     */
    public int doctorflag=0;
    /**
     * The reply's code field: 200 means signed in and 500 means wrong credentials. optInt yields 0
     * when the field is missing, which matches neither branch.
     */
    public int check=0;
    @SuppressLint("HardwareIds")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isTablet resource picks the layout, so one activity serves both phone and tablet
        // screens; both layouts must contain every view id looked up below.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);
        androidId = Secure.getString(this.getContentResolver(),
                Secure.ANDROID_ID);
        if (isTablet) {
            setContentView(R.layout.login_screen_tablet);
        } else {
            setContentView(R.layout.newloginlayout);
        }
        // setStatusBarColor needs API 21. The flags let the window draw the bar background itself
        // instead of a translucent bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow(); // in Activity's onCreate() for instance
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_900));

        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // sptext and prefs open the same preferences file, one through the activity and one
        // through the application context. Writes through either are visible to the other.
        sptext = getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        dh = new DatabaseHelper(this);
        user = new UserSession();
        context = this;
        activity = this;
               // Paired with unregisterReceiver in onDestroy. Android throws if a receiver is
               // unregistered without having been registered, so the two calls must stay matched.
               connectReceiver = new ConnectivityReceiver();
        registerReceiver(connectReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        edusername = (EditText) findViewById(R.id.etuname);
        edpassword =(EditText) findViewById(R.id.etpass);
        // Row 1 of the developer table holds the saved session. Both handlers insert it with
        // developerId 1, so a non-null result means someone is already signed in.
        user=dh.getDeveloper(1);
        txtUsername=(TextView)findViewById(R.id.txtUserName);
        txtPassword=(TextView)findViewById(R.id.txtPassword);
        txtForgotPassword=(TextView) findViewById(R.id.txtForgotPassword);
        buttonSignUp =(Button)findViewById(R.id.txtSignUp);

        imgShowPass=(ImageView)findViewById(R.id.imgShowPass);

        imgShowPass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // TYPE_CLASS_TEXT is 1, so this branch runs while the text is still masked. The
                // first tap shows the password and the next tap masks it again.
                if (edpassword.getInputType() != 1) {
                    edpassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    imgShowPass.setImageResource(R.drawable.ic_password_visible_off);
                } else {
                    imgShowPass.setImageResource(R.drawable.ic_password_visible);
                    edpassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

            }
        });
        buttonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://signup.example/onboarding/"));
                           startActivity(intent);
            }
        });
        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(LoginActivity.this,ForgotPasswordFirstStep.class);
                startActivity(intent);
            }
        });

        // Highlights the label above the focused field and restores it when focus leaves; the
        // password field below does the same for its own label.
        edusername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int color = hasFocus ? Color.parseColor("#ffcc00") : Color.parseColor("#818181");
                txtUsername.setTextColor(color);

            }

        });
        edpassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int color = hasFocus ? Color.parseColor("#ffcc00") : Color.parseColor("#818181");
                txtPassword.setTextColor(color);
            }

        });

        // With a saved session the dashboard opens at once. finish takes effect only after
        // onCreate returns, so the listener setup below still runs.
        if(user!=null)
        {
            Intent ik=new Intent(this,dashboard.class);
            startActivity(ik);
            SharedPreferences sharedPref = context.getSharedPreferences(
                    LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
            sharedPref.getInt("sentToServerFlag", Integer.MIN_VALUE);
            finish();
        }
        buttonLogin = (Button) findViewById(R.id.buttonLoginOnSplashEndScreen);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the login starts, just as the Done key handler on
                // the password field does.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(buttonLogin.getWindowToken(), 0);
                attemptLogin();
            }
        });
        txtClickHere=(TextView)findViewById(R.id.textViewContactUs);
        txtClickHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                  Intent inw=new Intent(LoginActivity.this,ContactUsActivity.class);
                  startActivity(inw);
            }
        });

        edpassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 6 is EditorInfo.IME_ACTION_DONE, so only Done starts a login. Returning true
                // consumes every editor action, including ones that do nothing here.
                if (actionId == 6) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edpassword.getWindowToken(), 0);
                    attemptLogin();
                }
                return true;
            }
        });

    }
    /**
     * Checks the network first, then validates both fields, calling setError for each problem so
     * every error shows at once. Only when no error was found does it start LoginTask, log an
     * analytics login event and save the username under userName. Without a network it shows a
     * toast and the no-internet banner instead.
     */
    public void attemptLogin() {

        if(AppUtils.isNetworkAvailable(context)){
       TextView noInternet =(TextView)findViewById(R.id.txtViewNoInternetConnection);
       noInternet.setVisibility(View.GONE);

        uName = RequestBuilder.getTextValue(edusername);
        pass =RequestBuilder.getTextValue(edpassword);
        try
        {

            boolean cancel = false;
            // cancel builds up across all the checks, so an empty username and an empty password
            // are both flagged in a single pass.
            if (uName.equals("")) {
                edusername.setError("Enter username or phone number");
                cancel = true;
            }
            if (pass.equals("")) {
                edpassword.setError("Enter Password");
                cancel = true;
            }
            // All-digit input is treated as a phone number and must be ten digits long; input with
            // any other character is sent unchanged as a username.
            if(!uName.equals("")){
                if (TextUtils.isDigitsOnly(uName)) {
                    if (!uName.matches(PATTERN)) {
                        edusername.setError("Enter valid number");
                        cancel = true;
                    }
                }
            }
            if (!cancel) {
                 // LoginTask reads uName and pass from the fields, which is why they are assigned
                 // above before execute.
                 new LoginTask().execute();
                // report the login attempt to analytics
                Answers answers = Answers.getInstance();
                LoginEvent loginEvent = new LoginEvent();
                loginEvent.putCustomAttribute("UserName", uName);
                loginEvent.putSuccess(true);
                answers.logLogin(loginEvent);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("userName", uName);
                editor.commit();
               }
        }
        catch (Exception e){
            Toast.makeText(getApplicationContext(),"Server Unreachable or Check Your internet Connection...",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


            }else {
            Toast.makeText(getApplicationContext(),"You are not connected to the Internet. Please try again.",Toast.LENGTH_SHORT).show();
            TextView noInternet =(TextView)findViewById(R.id.txtViewNoInternetConnection);
            noInternet.setText("No Internet Connection");
            noInternet.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Posts the credentials off the main thread. onPreExecute and onPostExecute run on the UI
     * thread before and after it. If the post throws, responseBody stays null.
     */
    public class LoginTask extends AsyncTask<Void, Void, Void> {

         public String responseBody;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, which keeps the form blocked while the request runs;
            // onPostExecute dismisses it.
            pd=new ProgressDialog(LoginActivity.this);
            pd.setCancelable(false);
            pd.setMessage("Verifying Credentials");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setProgress(0);
            pd.show();
        }

        @Override
        public Void doInBackground(Void... argv) {
            try {
                ApiClient apiClient = new ApiClient();
                HashMap<String, String> params = new HashMap<>();
                params.put("docUsername", uName);
                params.put("docPassword", pass);
                // deviceID is the ANDROID_ID read in onCreate, and devKey is always sent as 1.
                params.put("deviceID",  androidId);
                params.put("devKey", "1");
                responseBody = apiClient.post(AppUtils.BASE_URL, params);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void argv) {
            super.onPostExecute(argv);
            pd.dismiss();
            // Opens the editor that a handler later saves. The four tutorial flags reset here are
            // stored only if handleDoctorLogin or handleLabLogin reaches its apply.
            prefedit = sptext.edit();
            prefedit.putBoolean("DashboardTutorialFlag",false);
            prefedit.putBoolean("CentreUpdatesFlag",false);
            prefedit.putBoolean("buttonAddRegistrationFlag",false);
            prefedit.putBoolean("AddTestFlag",false);

            try {
                // A null or empty body, for example after a failed post, ends here with only the
                // dialog dismissed and no message shown.
                if (responseBody != null) {
                    if(!responseBody.equals("")) {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        check =jsonObject.optInt("code");
                        if (check == 200) {

                            doctorflag=jsonObject.optInt("isDoctor");
                            jsonToken = jsonObject.optString("token");
                            // isNew and isNewCentreFeed are always stored as 1 at each successful
                            // login.
                            int isNew = 1;
                            int isNewCentreFeed = 1;
                            prefedit.putInt("accessionType", jsonObject.optInt("accessionType"));
                            prefedit.putInt("isDoctor",doctorflag);
                            prefedit.putInt("isNew", isNew);
                            prefedit.putInt("isNewCentreFeed", isNewCentreFeed);
                            // If user_details or lab_features is missing, optJSONObject returns
                            // null and toString throws. The inner catch keeps that from stopping
                            // the rest of the login.
                            try {
                                JSONObject userDetails = jsonObject.optJSONObject("user_details");
                                prefedit.putString("userDetails", userDetails.toString());
                                JSONObject labFeatures = jsonObject.optJSONObject("lab_features");
                                prefedit.putString("labFeatures", labFeatures.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                           if (jsonObject.has("currency"))
                                prefedit.putString("currency", jsonObject.optString("currency"));
                            if (jsonObject.has("countryCode"))
                                prefedit.putString("countryCode", jsonObject.optString("countryCode"));
                            if (jsonObject.has("indirectRegNo")) {
                                prefedit.putString("indirectRegNo", jsonObject.optString("indirectRegNo"));
                            }
                            // Each handler opens its own next screen. The finish that follows
                            // closes this screen whichever branch ran.
                            if (doctorflag == 0)
                                handleLabLogin(jsonObject);
                            else if (doctorflag == 1)
                                handleDoctorLogin(jsonObject);
                            finish();

                        } else if (check == 500) {
                            Toast.makeText(getApplicationContext(), "Username or Password is incorrect...", Toast.LENGTH_SHORT).show();
                            TextView noInternet = (TextView) findViewById(R.id.txtViewNoInternetConnection);
                            noInternet.setText("Incorrect Username/Password");
                            noInternet.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),"Error while logging in, Please try again!",Toast.LENGTH_SHORT).show();
                IntroductionActivity introductionActivity =new IntroductionActivity();
                introductionActivity.setBaseUrl("https://lab-portal.example/");
                RequestBuilder.putInt(prefs,"baseUrl",1);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(connectReceiver);
    }
    /**
     * Lab id from loginDocInfo.labForId; it is passed to updateMultipleLabsDocToken after the
     * doctor row is inserted.
     */
    public int labId;
    /**
     * Starts at 0 and becomes 1 after the first docRelation entry, so only that lab keeps the
     * session token and gets insight rows. It is never reset, so a second call on the same
     * instance would treat every lab as a later one.
     */
    public int firstLabFlag;

    /**
     * Saves a doctor login. It stores the session row, adds one lab row and one multicenter row
     * for each docRelation entry, writes the doctor's own record from loginDocInfo, saves the
     * preferences, then opens SyncDataActivity and registers for push. Any exception jumps to the
     * outer catch, which only prints it, so later steps such as apply and the screen change are
     * skipped.
     */
    public void handleDoctorLogin(JSONObject jsonObject) {
        try {
            user = new UserSession();
            user.developerId = 1;
            user.token = jsonObject.optString("token");
            dh.insertDeveloper(user);
            // optJSONArray returns null when docRelation is absent; the null check then skips all
            // lab rows and only loginDocInfo is used.
            JSONArray docRelation = jsonObject.optJSONArray("docRelation");
            prefedit.putInt("isDoctor", doctorflag);
            prefedit.putString("token", jsonObject.optString("token"));
            if (docRelation != null) {

                JSONObject ec = new JSONObject();
                for (int i = 0; i < docRelation.length(); i++) {

                    centerItems =new CenterItem();
                    JSONObject jsonObject1 = docRelation.optJSONObject(i);
                    centerItems.id=jsonObject1.optInt("docId");
                    centerItems.name=jsonObject1.optString("docFullName");
                    centerItems.email=jsonObject1.optString("docEmail");
                    centerItems.contact=jsonObject1.optString("docContact");
                    centerItems.isReferral=jsonObject1.optInt("isReferral");
                    centerItems.isDefault=jsonObject1.optInt("isDefault");
                    // labForId holds the lab details for this relation. If it is missing, ec is
                    // null and the next call throws into the outer catch.
                    ec = jsonObject1.optJSONObject("labForId");
                    centerItems.labId = ec.optInt("labId");
                    centerItems.labName = ec.optString("labName");
                    centerItems.labAddress = ec.optString("labArea");
                    rep=new ReportConfig();

                    if(!ec.isNull("labContact")) {
                        centerItems.labContact = ec.optString("labContact");
                    }
                    if(!ec.isNull("labContact")) {
                        rep.labContact = ec.optString("labContact");
                    }
                    centerItems.docUserName =jsonObject1.optString("docUsername");
                    // getJSONObject throws when labMetaId is missing, which ends the whole handler
                    // through the outer catch.
                    JSONObject obj =ec.getJSONObject("labMetaId");
                    centerItems.labLogo=obj.optString("mobileHeader");
                    String semail=jsonObject1.optString("docUsername");
                    dh.insertMultipleLab(centerItems);
                    LoginUser loginUser =new LoginUser();
                    // only the first linked lab keeps the session token and gets the insight rows
                    if(firstLabFlag==0) {

                        loginUser.labId = ec.optInt("labId");
                        loginUser.labName = ec.optString("labName");
                        loginUser.labArea = ec.optString("labArea");
                        loginUser.isReferral=centerItems.isReferral;
                        loginUser.isDefault=centerItems.isDefault;
                        loginUser.labToken = jsonObject.optString("token");;
                        loginUser.labUsername=jsonObject1.optString("docUsername");
                        dh.insertMulticenterSupport(loginUser);
                        // A default lab gets four insight rows with every id argument equal to j:
                        // (0,0,0) up to (3,3,3). Otherwise there are three rows whose second
                        // argument runs one ahead: (0,1,0), (1,2,1), (2,3,2).
                        if(centerItems.isDefault==1){
                            for(int j=0;j<4;j++) {

                                String labName1 = ec.optString("labName");
                                // Apostrophes are removed before the name goes to
                                // insertMulticenterInsightSql, so a name like St. Mary's Lab is
                                // stored as St. Marys Lab.
                                if (labName1.contains("'")) {
                                    labName1 = labName1.replaceAll("'", "");
                                } else {
                                    labName1 = ec.optString("labName");
                                }
                                dh.insertMulticenterInsightSql(j + "", j + "", j + "", ec.optString("labId"), labName1, jsonObject.optString("token"));
                            }
                        }
                        else {
                            int loopvaribale =1;
                            for(int j=0;j<3;j++) {
                                String labName1 = ec.optString("labName");
                                if (labName1.contains("'")) {
                                    labName1 = labName1.replaceAll("'", "");
                                } else {
                                    labName1 = ec.optString("labName");
                                }
                                dh.insertMulticenterInsightSql(j + "", loopvaribale + "", j + "", ec.optString("labId"), labName1, jsonObject.optString("token"));
                                loopvaribale=loopvaribale+1;
                            }
                        }
                        firstLabFlag = 1;
                    }
                    else {

                        // Labs after the first are stored with an empty labToken, so only the
                        // first lab carries the session token.
                        loginUser.labId = ec.optInt("labId");
                        loginUser.labName= ec.optString("labName");
                        loginUser.labUsername=jsonObject1.optString("docUsername");
                        loginUser.isReferral=centerItems.isReferral;
                        loginUser.isDefault=centerItems.isDefault;
                        loginUser.labArea = ec.optString("labArea");
                        loginUser.labToken ="";
                        dh.insertMulticenterSupport(loginUser);
                    }
                }
            }
            // loginDocInfo is required: getJSONObject throws when it is missing, and the user
            // stays unrouted.
            JSONObject jo = jsonObject.getJSONObject("loginDocInfo");
            rep=new ReportConfig();
            rep.id=jo.getInt("docId");
            rep.name=jo.optString("docFullName");
            rep.email=jo.optString("docEmail");
            rep.contact=jo.optString("docContact");
            rep.isReferral=jo.optInt("isReferral");
            rep.isDefault=jo.optInt("isDefault");

            JSONObject ec = jo.optJSONObject("labForId");
            rep.loginLabId = ec.optInt("labId");
            labId=ec.getInt("labId");
            rep.loginLabName = ec.optString("labName");
            rep.loginLabArea = ec.optString("labArea");
            rep.labContact=ec.optString("labContact");

            prefedit.putInt("doctorFinanceDashboard",jo.optInt("doctorFinanceDashboard"));
            // The doctor's profile screen (UpdateProfile) shows these.
            prefedit.putString("docFullName", rep.name).putString("docEmail", rep.email)
                    .putString("docContact", rep.contact).putInt("docId", rep.id);
            // This apply also stores everything onPostExecute put into prefedit, such as the
            // tutorial flags and isDoctor.
            prefedit.apply();
            if(!ec.isNull("labMetaId")) {
                JSONObject metaJsonArray = ec.optJSONObject("labMetaId");
                rep.labLogo=metaJsonArray.optString("mobileHeader");
            }

            dh.insertDoctor(rep);
            dh.updateMultipleLabsDocToken(labId);
            // The daily alarm is scheduled only when the doctor's own record is marked as default.
            if(rep.isDefault==1) {
                CustomAlarm.scheduleDailyAlarm(this);
            }
            // loadLabData is set to 0 with a synchronous commit before SyncDataActivity starts, so
            // that screen reads the new value.
            SharedPreferences.Editor editor1 = prefs.edit();
            editor1.putInt("loadLabData", 0);
            editor1.commit();
            Intent intent =new Intent(this, SyncDataActivity.class);
            startActivity(intent);

            // Push registration has its own try block, so a failure there still lets finish run.
            try {
                PushRegistrar pushRegistrar = new PushRegistrar(activity);
                pushRegistrar.getRegistrationId(activity);

            }
            catch (Exception e){
                e.printStackTrace();
            }
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a lab-user login. It reads billing settings, stores the session, then takes the first
     * loginLabInfo entry as the signed-in user. Each labRelation lab is stored together with its
     * token, and the user's flags go to preferences. The next screen depends on the user's role.
     * Any exception jumps to the outer catch and only prints the trace.
     */
    public void handleLabLogin(JSONObject jsonObject) {
        try {

            user = new UserSession();
            user.developerId =1;
            user.token = jsonObject.optString("token");
            String indirectRegNo = jsonObject.optString("indirectRegNo");
            prefedit.putString("DefaultRegistrationNumber", indirectRegNo);
            // billCustomSettings is a JSON object encoded as a string inside billSetting, so it is
            // parsed a second time; an empty string skips the referral and organisation keys.
            JSONObject orgSetID = jsonObject.optJSONObject("billSetting");
            String orgSetting = orgSetID.optString("billCustomSettings");
            if(orgSetting != null && !orgSetting.equals("")) {
                JSONObject orgJsonObject =new JSONObject(orgSetting);
                prefedit.putString("referralId", orgJsonObject.optString("docReferral"));
                prefedit.putString("orgId", orgJsonObject.optString("organization"));
                prefedit.putInt("orgFlag", orgJsonObject.optInt("organizationFlag"));
            }
            dh.insertDeveloper(user);
            // Only entry 0 of loginLabInfo is used; it describes the signed-in user and supplies
            // every flag stored below.
            JSONArray loginLabInfo = jsonObject.optJSONArray("loginLabInfo");
            JSONObject loginLabfirstobj = loginLabInfo.optJSONObject(0);
            iscollectioncenter=loginLabfirstobj.getInt("isCollectionCenter");
            label = new LabInfo();
            // Collection-center users also get organisation details. Apostrophes are removed from
            // the organisation and lab names, as they are for insight rows.
            if (iscollectioncenter != 0) {
                JSONObject orgFullName = loginLabfirstobj.optJSONObject("orgId");
                label.orgId = orgFullName.optInt("orgId");
                if (orgFullName.getString("orgFullName").contains("'")) {
                    String orgfulname=orgFullName.optString("orgFullName").replace("'", "");
                    label.orgFullName = orgfulname;
                } else {
                    label.orgFullName = orgFullName.optString("orgFullName");
                }
                label.orgContact = orgFullName.optString("orgContact");
                label.orgEmail = orgFullName.optString("orgEmail");
                label.orgAuthKey = orgFullName.optString("orgAuthKey");
                label.orgReportType = orgFullName.optInt("reportType");
                if (orgFullName.has("labName")) {
                    if (orgFullName.optString("labName").contains("'")) {
                        label.labName = orgFullName.optString("labName").replace("'", "");
                    } else {
                        label.labName = orgFullName.optString("labName");
                    }
                }


            }
            // labRelation and tokenList are parallel arrays: the token at index i belongs to the
            // lab at index i. tokenList.getString throws if it is shorter than labRelation.
            JSONArray arr = jsonObject.optJSONArray("labRelation");
            JSONArray jsonArray =jsonObject.optJSONArray("tokenList");
            // centerId keeps counting across all labs, so with two labs the first gets insight ids
            // 0 to 3 and the second 4 to 7, while the second argument repeats 0 to 3 for each lab.
            int centerId = 0;
            for (int i = 0; i < arr.length(); i++) {
                centerItems =new CenterItem();
                JSONObject jo = arr.optJSONObject(i);
                JSONObject ob = jo.optJSONObject("childLab");
                centerItems.id = ob.optInt("labId");
                centerItems.labId = ob.optInt("labId");
                centerItems.labName = ob.optString("labName");
                centerItems.labAddress = ob.optString("labArea");
                // For lab users, id holds the lab id.
                centerItems.docToken=jsonArray.optString(i);
                dh.insertMultipleLab(centerItems);


                LoginUser loginUser =new LoginUser();
                loginUser.labId = ob.getInt("labId");
                loginUser.labName = ob.optString("labName");
                loginUser.labArea = ob.optString("labArea");
                loginUser.labToken=jsonArray.optString(i);
                // isFinanceManager 1 gives 1 and any other non-null value gives 0. A null or
                // missing value leaves the LoginUser default untouched.
                if(!loginLabfirstobj.isNull("isFinanceManager")) {
                    if(loginLabfirstobj.optInt("isFinanceManager")==1)
                    {
                        loginUser.isFinanceManager=1;
                    }
                    else
                    {
                        loginUser.isFinanceManager=0;
                    }
                }
                dh.insertMulticenterSupport(loginUser);
                for(int j=0;j<4;j++)
                {
                    String labname=ob.getString("labName");
                    if(labname.contains("'"))
                    {
                        labname=ob.optString("labName").replaceAll("'","");
                    }
                    else {
                        labname=ob.optString("labName");
                    }
                    dh.insertMulticenterInsightSql(centerId+"",j+"",centerId+"",ob.optString("labId"),labname,jsonArray.getString(i));
                    centerId++;
                }


            }
            // Fields of the signed-in user from loginLabInfo entry 0; label is then saved with
            // insertOrgTable.
            label.labUserId = loginLabfirstobj.optInt("labUserId");
            label.labUserName = loginLabfirstobj.optString("name");
            label.labId = loginLabfirstobj.optInt("labId");
            label.isCollectionCenterFlag=loginLabfirstobj.optInt("isCollectionCenter");
            if(!loginLabfirstobj.optString("mobileHeader").equals(null)||!loginLabfirstobj.optString("mobileHeader").equals("")) {
                label.orgLabHeader = loginLabfirstobj.optString("mobileHeader");
            }
            // LabCount is the number of labRelation entries, which is also the number of lab rows
            // inserted above.
            prefedit.putInt("LabCount",arr.length());
            prefedit.putString("labName", loginLabfirstobj.optString("labName"));
            prefedit.putString("labNameReg", loginLabfirstobj.optString("labName"));
            if(loginLabfirstobj.has("labAddress")
                    && (loginLabfirstobj.optString("labAddress") !=null
                    && !loginLabfirstobj.optString("labAddress").equals(""))){
                prefedit.putString("labAddressReg",loginLabfirstobj.optString("labAddress"));
            }

            if(loginLabfirstobj.has("labContact")
                    && (loginLabfirstobj.optString("labContact") !=null
                    && !loginLabfirstobj.optString("labContact").equals(""))) {
                prefedit.putString("labContactReg", loginLabfirstobj.optString("labContact"));
            }
            prefedit.putInt("isDoctor", doctorflag);
            prefedit.putString("token", jsonToken);
            prefedit.putInt("isCollectionCenter",iscollectioncenter);
            if(!loginLabfirstobj.isNull("isFinanceManager")) {
                prefedit.putInt("isFinanceManager",loginLabfirstobj.optInt("isFinanceManager"));
            }
            if(!loginLabfirstobj.isNull("isSampleAccess")) {
                prefedit.putInt("isSampleAccess",loginLabfirstobj.optInt("isSampleAccess"));
            }
            if(!loginLabfirstobj.isNull("isAdmin")) {
                prefedit.putInt("isAdmin",loginLabfirstobj.optInt("isAdmin"));
            }
            // Read from the userFinanaceDashboard key as it is spelled, stored as
            // userFinanceDashboard, and defaults to 0 when that key is null or missing.
            prefedit.putInt("userFinanceDashboard", !loginLabfirstobj.isNull("userFinanaceDashboard") ? loginLabfirstobj.optInt("userFinanaceDashboard") : 0);
            if(!loginLabfirstobj.isNull("centerFeedFlag")) {
                prefedit.putInt("centerFeedFlag",loginLabfirstobj.optInt("centerFeedFlag"));
            }
            if(!loginLabfirstobj.isNull("userAppointmentFlag")) {
                prefedit.putInt("userAppointmentFlag",loginLabfirstobj.optInt("userAppointmentFlag"));
            }

            if(!loginLabfirstobj.isNull("userHomeCollectionFlag")) {
                prefedit.putInt("userHomeCollectionFlag",loginLabfirstobj.optInt("userHomeCollectionFlag"));
            }
            if(!loginLabfirstobj.isNull("isCollectingPerson")) {
                prefedit.putInt("isCollectingPerson",loginLabfirstobj.optInt("isCollectingPerson"));
            }
            if(!loginLabfirstobj.isNull("isStaff")) {
                prefedit.putInt("isStaff",loginLabfirstobj.optInt("isStaff"));
            }
            prefedit.putInt("loadLabData", 0);
            if(!loginLabfirstobj.isNull("labUserId")) {
                prefedit.putInt("labUserId",loginLabfirstobj.optInt("labUserId"));
            }
            prefedit.apply();

            dh.insertOrgTable(label);
            // A collecting person who is neither staff nor admin goes to AssignedHC. For example,
            // isStaff 0, isAdmin 0 and isCollectingPerson 1 opens AssignedHC, while the same user
            // with isAdmin 1 opens SyncDataActivity.
            Intent naviWindow;
                if(loginLabfirstobj.optInt("isStaff")!=1&&loginLabfirstobj.optInt("isAdmin")!=1&& loginLabfirstobj.optInt("isCollectingPerson") == 1) {
                    naviWindow = new Intent(this, AssignedHC.class);
                }
              else {
                    naviWindow = new Intent(this, SyncDataActivity.class);
                }
            startActivity(naviWindow);

            // As in the doctor path, a push registration failure is caught locally and does not
            // affect the login.
            try {
                PushRegistrar pushRegistrar = new PushRegistrar(activity);
                pushRegistrar.getRegistrationId(activity);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates isConnected on each connectivity broadcast. The first network found in the CONNECTED
     * state sets the flag and returns without a message. If none is connected, or the manager or
     * its list is null, it shows a toast and clears the flag.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        public boolean isConnected = false;

        @Override
        public void onReceive(Context context, Intent intent) {

            //check for Internet status
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                if (netInfo != null) {
                    for (int i = 0; i < netInfo.length; i++) {
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (!isConnected) {
                                isConnected = true;
                            }
                            return;
                        }
                    }
                }
            }
            Toast.makeText(context, "You are not connected to Internet!", Toast.LENGTH_SHORT).show();
            isConnected = false;

        }
    }

}
