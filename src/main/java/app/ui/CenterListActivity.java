/*
 * Builds one nav-bar row for each center stored in the local database and, when a row is tapped,
 * either logs the doctor into that center through a popup or switches the app to it using the
 * token already saved for it. Both paths start chains of AsyncTasks that post the token to server
 * endpoints and write departments, billing tests, referrals, organizations and report settings
 * into the local database, then open the tablet or phone dashboard. The inner tasks share the
 * outer instance's fields (context, db, session, prefs, the flags, the token bodies and the dialog
 * views), which populateCenters sets and whose listeners start every task. Which task ends up
 * launching the dashboard depends on doctorFlag, collectionCenterFlag and isTablet.
 */
package app.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.GlobalClass;
import com.cyvitia.LoginActivity;
import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;
import com.cyvitia.R;
import com.cyvitia.dashboard;

import app.support.RequestBuilder;

import app.ui.BillingTest;
import app.ui.CenterItem;
import app.ui.Department;
import app.ui.DepartmentInfo;
import app.ui.OrgItem;
import app.ui.ReportSettings;
import app.ui.UserSession;

import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;

import app.db.DatabaseHelper;

import app.gcm.PushRegistrar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used through populateCenters, which is handed the Context and the LinearLayout to fill, so the
 * context field refers to that caller's context and every inner task reads it for dialogs, toasts
 * and intents.
 */
public class CenterListActivity extends AppCompatActivity {
	/**
	 * Filled from db.getMultipleLabs(); when it is null no rows are built.
	 */
	public List<CenterItem> centers;
	public Context context;
	public SharedPreferences prefs;
	public int screenWidth;
	public UserSession session;
	/**
	 * Reused by each ReferralListTask run; every run overwrites the "token" and "lastUpdatedTime"
	 * keys before serialising it.
	 */
	public JSONObject tokenBody = new JSONObject();
	/**
	 * Same pattern as tokenBody but for OrgListTask, kept separate so the two requests build their
	 * bodies in different objects.
	 */
	public JSONObject orgTokenBody = new JSONObject();
	public DateFormatter dateFormatter;
	public boolean isTablet;
	public DepartmentInfo departmentInfo;
	public ReportSettings reportSettings;
	/**
	 * Created and shown by TestListTask before it posts; only OrgListTask dismisses it, and only
	 * when doctorFlag is 0.
	 */
	public ProgressDialog syncDialog;
	/**
	 * Read from prefs with defaults 1 and 3. The code compares doctorFlag with 0 and 1 and
	 * collectionCenterFlag with 0 and 1, so the default of 3 takes neither collection-center
	 * branch.
	 */
	public int doctorFlag, collectionCenterFlag;

	public EditText usernameInput, passwordInput;
	public LinearLayout loginButton;
	/**
	 * Stays 0 until LoginTask parses a "code" from the login response; onPostExecute acts only on
	 * 200 and 500.
	 */
	public int loginResponseCode = 0;
	public TextView incorrectPasswordText;
	/**
	 * selectedDocUser is the stored user name for the tapped center, used to prefill the popup;
	 * token holds the token returned by the last successful login and is what LoginTask returns.
	 */
	public String selectedDocUser,token;
	public ProgressBar loginProgress;

	public DatabaseHelper db;
	/**
	 * Set when the login popup opens, so LoginTask knows which multipleLabs row should receive the
	 * new token.
	 */
	public int selectedLabId;


    public CenterListActivity() {
    }

    //this function will populate the nav bar layout with the centers
	public void populateCenters(Context context, LinearLayout tempLayout)
	{
        // Stores the caller's context, opens the helper, then loads the session with
        // getDeveloper(1) and the centers list before any row is built, since the click listeners
        // rely on db, session and the flags.
        this.context = context;
        db = new DatabaseHelper(this.context);
        session = new UserSession();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Kept so the login popup can be sized as a fraction of the screen width.
        screenWidth = displayMetrics.widthPixels;

        // Opening the writable database first makes the helper create or upgrade its tables before
        // the reads that follow.
        db.getWritableDatabase();
        session = db.getDeveloper(1); //user session
        this.centers = db.getMultipleLabs(); //loads up the centers

        dateFormatter = new DateFormatter();
        // Chooses between New_Dashboard_Tab and dashboard wherever a dashboard is launched.
        isTablet = context.getResources().getBoolean(R.bool.isTablet);
        context.getResources().getBoolean(R.bool.isPortrait);

        this.prefs = this.context.getSharedPreferences(AppUtils.PREFS_NAME, 0);
        // Flags are read once here; the tasks started later use these cached values.
        this.doctorFlag = this.prefs.getInt("isDoctor", 1);
        this.collectionCenterFlag = this.prefs.getInt("isCollectionCenter", 3);

		// creating view element for each center
		if (this.centers != null) {
			for (int i = 0; i < this.centers.size(); i++) {
				// Inflated without attaching so the row can be filled in first and then added
				// explicitly with addView at the end of the loop.
				LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View headerContainerView = mInflater.inflate(R.layout.nav_bar_center_list_item_layout, tempLayout, false);

				//Onclick listener for the name of the center: shows the login popup when no token is stored for the center,
				// otherwise switches to the selected center.

				LinearLayout centerNameLayout = headerContainerView.findViewById(R.id.centerNameLayout);
				centerNameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The lab id is read back from the row's id TextView, which holds the id
                        // written as text when the row was built; for example, labId 12 is shown
                        // as "12" and parsed back to 12.
                        int labId = Integer.parseInt((String) ((TextView) view.findViewById(R.id.textViewCenterId)).getText());
						Toast toast;
                        // Both the login and the switch path need the server, so when offline only
                        // a toast is shown.
                        if (AppUtils.isNetworkAvailable(context))
						{
                            SQLiteDatabase db2 = db.getReadableDatabase();
                            // A null docToken for this lab means no login has been stored for it
                            // yet; that selects the popup path, and a non-null token selects the
                            // direct switch.
                            Cursor cursor = db2.rawQuery ("Select docToken from multipleLabs Where labId=" + labId, null);
                            cursor.moveToFirst();
                            String docTokenSQL = cursor.getString(cursor.getColumnIndex("docToken"));
                            cursor.close();

                            if (docTokenSQL == null)
							{

                            	labId =  Integer.parseInt((String) ((TextView) view.findViewById(R.id.textViewCenterId)).getText());
                            	//Get The Center_Id
                                TextView centerID = view.findViewById(R.id.textViewCenterId);
                                // Remembered in the field because LoginTask runs later and writes
                                // the token returned for this lab into its row.
                                selectedLabId = Integer.parseInt((String) centerID.getText());

                                //stored user name for this center
                                SQLiteOpenHelper databaseHelper = db;
                                int tempCenterId = selectedLabId;
                                SQLiteDatabase db1 = databaseHelper.getReadableDatabase();

                                ArrayList<String> tempDocUserName = new ArrayList<>();

                                // Only the first row's docUserName is taken; it prefills the user
                                // name box.
                                Cursor cursor2 = db1.rawQuery("SELECT docUserName FROM multipleLabs WHERE labId=" + tempCenterId, null);
                                cursor2.moveToFirst();

                                tempDocUserName.add(cursor2.getString(cursor2.getColumnIndex("docUserName")));
                                cursor2.moveToNext();

                                selectedDocUser = tempDocUserName.get(0);

                                //create Dialog to show the Login Screen
                                final Dialog dialog = new Dialog(context);

                                // Builds a title-less dialog with the switch_login layout and
                                // returns its window parameters for resizing.
                                WindowManager.LayoutParams layoutParams = RequestBuilder.setUpDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.switch_login);

                                RequestBuilder.copyWindowAttributes(dialog, layoutParams);
                                double width = 0.95;
                                // The popup takes 95% of the screen width; with a width of 1080 px
                                // that is (int)(1080 * 0.95) = 1026 px, with height wrapping its
                                // content.
                                layoutParams.width = (int) (screenWidth * width);
                                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                                dialog.getWindow().setAttributes(layoutParams);
                                dialog.setTitle("LOGIN");
                                // These views are stored in fields because LoginTask reads the
                                // inputs and toggles the progress bar and error text.
                                usernameInput = dialog.findViewById(R.id.etusername);
                                usernameInput.setText(selectedDocUser);
                                usernameInput.setEnabled(true);
                                passwordInput = dialog.findViewById(R.id.etpassword);
                                loginButton = dialog.findViewById(R.id.buttonLogin);
                                incorrectPasswordText = dialog.findViewById(R.id.txtViewIncorrectPassword);
                                loginProgress = dialog.findViewById(R.id.progressLogin);


                                // Network is checked again at click time because the popup can
                                // stay open while connectivity changes.
                                loginButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AppUtils.isNetworkAvailable(context))
                                            new LoginTask().execute();
                                        else
                                            Toast.makeText(context, "Please Check your internet connection ...", Toast.LENGTH_SHORT).show();
                                    }
                                });

                                dialog.show();

                            }
							else
							{
                                SQLiteOpenHelper databaseHelper2 = db;
                                SQLiteDatabase labsDb = databaseHelper2.getReadableDatabase();

                                // The switch path re-reads the stored token for the tapped lab and
                                // uses it for every request that follows.
                                Cursor cursor2 = labsDb.rawQuery ("Select docToken from multipleLabs Where labId=" + labId, null);
                                cursor2.moveToFirst();
                                String docToken = cursor2.getString(cursor2.getColumnIndex("docToken"));
                                cursor2.close();

                                // Started first because execute() runs onPreExecute on this thread
                                // before returning, so the department, billing test, referral and
                                // organization tables are cleared before any later task can write
                                // fresh rows.
                                new DepartmentListTask(docToken).execute();


                                int centerId = Integer.parseInt((String) ((TextView) view.findViewById(R.id.textViewCenterId)).getText());


                                // A developer row already holding this token means the current
                                // session already belongs to this center, and nothing is switched.
                                Cursor cursor3 = db.getReadableDatabase().rawQuery("Select * from developer Where token=?", new String[] { docToken });
                                boolean exists = cursor3.moveToFirst();
                                cursor3.close();

                                //ensure doctor is not already logged in
                                if (!exists)
                                {

                                    // The assignment inside the argument both updates the
                                    // in-memory session and the stored developer token;
                                    // BillingTestTask later posts with session.token.
                                    db.updateDeveloperToken(session.token = docToken);
                                    // The doctor row is only refreshed from the lab when
                                    // doctorFlag is 1.
                                    if(doctorFlag==1)
                                        db.updateDoctorFromLab();
                                    final GlobalClass globalVariable = (GlobalClass) context.getApplicationContext();
                                    globalVariable.label = ("");

                                    // Report settings are fetched once per lab and reused
                                    // afterwards.
                                    if (!db.reportSettingsExistForLab(centerId))
                                    {
                                        new ReportSettingsTask(docToken, centerId).execute();
                                    }

                                    //load tests and referrals
                                    if( isTablet)
                                    {
                                        Intent intent;
                                        // When doctorFlag is 0 and the lab has no billing tests
                                        // yet, the dashboard is not opened here: TestListTask
                                        // chains to BillingTestTask and ReferralListTask, and
                                        // ReferralListTask (collectionCenterFlag 1) or OrgListTask
                                        // (collectionCenterFlag 0) opens it.
                                        if(doctorFlag==0)
                                        {
                                            if(!db.billingTestLabExists(centerId))
                                            {
                                                new TestListTask(docToken, centerId).execute();
                                            }
                                            else
                                            {
                                                intent = new Intent(context, New_Dashboard_Tab.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(intent);

                                            }
                                        }
                                        else
                                        {
                                            // For doctorFlag other than 0 the dashboard opens
                                            // right away; the organization list is fetched in the
                                            // background if absent, and OrgListTask does not open
                                            // a second dashboard because its launch needs
                                            // doctorFlag 0.
                                            if(!db.orgLabExists(centerId))
                                            {
                                                new OrgListTask(docToken,centerId).execute();
                                            }

                                            intent = new Intent(context, New_Dashboard_Tab.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            context.startActivity(intent);
                                        }

                                    }
                                    else
                                    {

                                        Intent intent;
                                        // Same decision as the tablet branch, with the phone
                                        // dashboard as target.
                                        if(doctorFlag==0)
                                        {
                                            if(!db.billingTestLabExists(centerId))
                                            {
                                                new TestListTask(docToken,centerId).execute();
                                            }
                                            else
                                            {
                                                intent = new Intent(context, dashboard.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(intent);

                                            }

                                        }
                                        else
                                        {
                                            if(!db.orgLabExists(centerId))
                                            {
                                                new OrgListTask(docToken,centerId).execute();
                                            }

                                            intent = new Intent(context, dashboard.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            context.startActivity(intent);
                                        }

                                    }


                                }
                                else {
                                    // Shown when the stored token already matches the developer
                                    // row, i.e. the tapped center is the active one.
                                    Toast.makeText(context, "You are already logged in with the same Center", Toast.LENGTH_LONG).show();
                                }
                            }
                        }

						else
                        {
                            toast = Toast.makeText(context, "Please Check your internet connection ...", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                                   }
	        });


	        TextView centerNameTextView = headerContainerView.findViewById(R.id.textViewCenterName);
	        TextView centerDocUserNameTextView = headerContainerView.findViewById(R.id.textViewCenterAddress);
	        TextView centerIdTextView = headerContainerView.findViewById(R.id.textViewCenterId);
	        // The id is written as text so the click listener can parse it back to the lab id.
	        centerIdTextView.setText(""+centers.get(i).labId);
	        centerNameTextView.setText(centers.get(i).labName);
	        centerDocUserNameTextView.setText(centers.get(i).labAddress);
	        // Each row is added in the order returned by getMultipleLabs.
	        tempLayout.addView(headerContainerView);

		}   
	}
	}

	/**
	 * Fetches the departments for a multicentre login and stores them, together with an "Overall"
	 * row, through insertMulticenterDept.
	 */
	public class MulticentreDeptTask extends AsyncTask {
        public String r;
        public String appToken;
		public JSONArray departmentArray;
		public JSONArray requestBody;
		public MulticentreDeptTask(String appToken) {
			this.appToken = appToken;}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The request sends the token wrapped in a JSON array; a token abc is posted as the
			// string ["abc"] under the "token" key.
			requestBody = new JSONArray();
            requestBody.put(appToken);
            Log.e("TAG", "Multicentre Dept Network call");
		}
		
		@Override
		public Object doInBackground(Object[] params) {
			try {
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("token", requestBody+"");
				r = new ApiClient().post(AppUtils.multiCenterDepartmentListUrl, hm);
				Log.e("Multicentre Dept list", r);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if(r!=null)
				{
					// An empty or absent response leaves the stored departments unchanged.
					if(!r.equals("")) {
						JSONObject jsonObject = new JSONObject(r);
						if (jsonObject.getInt("code") == 200) {
							departmentArray = jsonObject.getJSONArray("departmentList");

							// The "Overall" row gets id 0, type 0 and the labId nested in the
							// first department; an empty department array makes getJSONObject(0)
							// throw, which the catch absorbs, so nothing is inserted then.
							departmentInfo = new DepartmentInfo();
                            int labId = departmentArray.getJSONObject(0).getJSONObject("labId").getInt("labId");
                            departmentInfo.id = 0;
                            departmentInfo.name = "Overall";
                            departmentInfo.departmentType = 0;

                            departmentInfo.labId = labId;
                            db.insertMulticenterDept(departmentInfo);

							// One DepartmentInfo object is refilled from each element and
							// inserted, taking labId from the nested "labId" object.
							for (int i = 0; i < departmentArray.length(); i++) {
								JSONObject obj = departmentArray.getJSONObject(i);
								JSONObject labObject = obj.getJSONObject("labId");
								departmentInfo.id = obj.getInt("id");
								departmentInfo.name = obj.getString("name");
								departmentInfo.departmentType = obj.getInt("departmentType");
								departmentInfo.labId = labObject.getInt("labId");
								labObject.getString("labName");
								db.insertMulticenterDept(departmentInfo);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}
	}

	public class TestListTask extends AsyncTask {
        public String r;
        public String appToken;
        public int labId;
		public TestListTask(String appToken, int labId)
        {
			this.appToken = appToken;
			this.labId = labId;
		}
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so it stays on screen until OrgListTask dismisses
			// it.
			syncDialog = new ProgressDialog(context);
			syncDialog.setCancelable(false);
			syncDialog.setMessage("Syncing data. Please wait..");
			syncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			syncDialog.setProgress(0);
			syncDialog.show();
		}
		
		@Override
		public Object doInBackground(Object[] params) {
			JSONObject jsonObject = null;
			try {
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("token", appToken);
				r = new ApiClient().post(AppUtils.billingTestListUrl, hm);
				
				// The parsed response is returned to onPostExecute; a JSON parse failure returns
				// null instead.
				jsonObject = new JSONObject(r);
				if (r!=null && jsonObject.optInt("code") == 200) {
					Log.e("TAG", "Test List Network");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
		
		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute((JSONObject)result);
			JSONObject jsonObject = (JSONObject) result;
			// BillingTestTask does not keep the response passed to it. It posts again using
			// session.token, which the switch has set to this centre's token.
			new BillingTestTask(jsonObject,labId).execute();
			// With the default serial executor, BillingTestTask finishes before ReferralListTask
			// begins.
			new ReferralListTask(appToken,labId).execute();
		}
		
	}

	public class BillingTestTask extends AsyncTask {
        public int labId;
		public BillingTestTask(JSONObject result, int labId) {
			new JSONObject();
			// Only labId is kept; each saved BillingTest row is tagged with it.
			this.labId = labId;
		}
		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		public Object doInBackground(Object[] params) {
			JSONObject jsonObject = null;
			try {
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("token", session.token);
				String r = new ApiClient().post(AppUtils.billingTestListUrl, hm);
				jsonObject = new JSONObject(r);
				
				if (r!=null && jsonObject.optInt("code") == 200 ) 
				{
					
					JSONArray billingArray = jsonObject.optJSONArray("billingTestList");
					
					// Every test saved in this batch gets the same short date as its
					// lastUpdatedTime.
					String currentDate = dateFormatter.formatDateShort(new Date());
					ArrayList<BillingTest> billingtestInfoList = new ArrayList<>();
					for(int i=0;i<billingArray.length();i++) {
						BillingTest billingTest = new BillingTest();
						billingTest.lastUpdatedTime = currentDate;

						JSONObject obj = billingArray.optJSONObject(i);
						String test_name =  obj.getString("testName");
						// Apostrophes are removed and whitespace trimmed; " Children's Panel "
						// becomes "Childrens Panel".
						if(test_name.contains("\'")) {
							test_name = obj.optString("testName").replaceAll("'", "").trim();
						} else {
							test_name = obj.optString("testName").trim();
						}

						billingTest.testId = obj.optString("testID");
						billingTest.testName = test_name;
						billingTest.testAmount = obj.optString("testAmount");
						billingTest.isProfile = obj.optString("isProfile");
						billingTest.testCode = obj.optString("testCode");
						billingTest.testCategory = obj.optString("testCategory");
						billingTest.shortText = obj.optString("shortText");
						billingTest.testListLabId = labId;
						
						billingtestInfoList.add(billingTest);
					}
					// The whole list is saved in one call after the loop; a JSON error part way
					// through saves nothing.
					db.saveBillingTests(billingtestInfoList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute((Void)result);
			
		}
	}

	public class ReferralListTask extends AsyncTask {
        public String r;
        public JSONArray referralArray;
        public String appToken;
        public int labId;

		public ReferralListTask(String appToken, int labId)
        {
			this.appToken = appToken;
			this.labId = labId;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			Log.e("TAG", "Referral network call");
		}
		
		@Override
		public Object doInBackground(Object[] params) {
			try {
				// The body asks for the full list by sending an empty lastUpdatedTime.
				tokenBody.put("token", appToken);
				tokenBody.put("lastUpdatedTime", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try{
				HashMap<String, String> hm = new HashMap<String, String>();
				// Sent as the serialised JSON text, for example
				// {"token":"abc","lastUpdatedTime":""} under "tokenObj".
				hm.put("tokenObj", ""+tokenBody);
				r = new ApiClient().post(AppUtils.referralListForCcUrl, hm);
				Log.e("Referral Response", "Response");
			}catch(Exception ex){ex.printStackTrace();}

			// For collection centers with flag 0 the organization list is chained from here, and
			// OrgListTask then opens the dashboard when doctorFlag is 0.
			if(collectionCenterFlag == 0)
				new OrgListTask(appToken, labId).execute();

			try {
				if(r!=null)
				{
					JSONObject jsonObject = new JSONObject(r);
					if (jsonObject.optInt("code") == 200) {

						referralArray = jsonObject.optJSONArray("referralList");

						// An empty referral list writes nothing for this lab.
						if(referralArray.length()>0)
						{
							ArrayList<OrgItem> orgInfoList = new ArrayList<>();
							for(int i=0;i<referralArray.length();i++){
								OrgItem obj1 = new OrgItem();
								JSONObject selectedObj = referralArray.optJSONObject(i);
								String docName = selectedObj.optString("docFullName");
								// Doctor names lose apostrophes and are trimmed before being
								// stored with their org and doctor ids.
								if(docName.contains("\'"))
									docName = selectedObj.optString("docFullName").replaceAll("'", "");
								docName = docName.trim();
								obj1.orgId = selectedObj.optInt("orgId");
								obj1.docId = selectedObj.optInt("docId");
								obj1.docFullName = docName;
								orgInfoList.add(obj1);
							}
							db.saveReferrals(orgInfoList,labId);
						}
						
					}
				}
			}
			catch(Exception e){e.printStackTrace();}
			return null;
		}
		
		
		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute((Void) result);
			// With collectionCenterFlag 1 this task opens the dashboard; the two flags clear the
			// existing task so the dashboard becomes its root.
			if (collectionCenterFlag == 1)
		    {	Intent intent;
				if (isTablet)
				{
					intent = new Intent(context, New_Dashboard_Tab.class);

				} else {
					intent = new Intent(context, dashboard.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
			}
		}
	}

	public class OrgListTask extends AsyncTask {
        public String r;
        public JSONArray orgArray;
        public String appToken;
        public int labId;
		public OrgListTask(String appToken, int labId) {
			this.appToken = appToken;
			this.labId = labId;
		}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			Log.e("TAG", "Org network call");
		}
		
		@Override
		public Object doInBackground(Object[] params) {
			try {
				// The shared orgTokenBody is overwritten with this task's token and an empty
				// lastUpdatedTime before being posted.
				orgTokenBody.put("token", appToken);
				orgTokenBody.put("lastUpdatedTime", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try{
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("tokenObj", ""+orgTokenBody);
				r = new ApiClient().post(AppUtils.organizationListForCcUrl, hm);
				
				Log.e("ORG response", "response");
			}catch(Exception ex){ex.printStackTrace();}
			try {
				if(r!=null)
				{
					JSONObject jsonObject = new JSONObject(r);
					if (jsonObject.optInt("code") == 200) {

						// getJSONArray throws when "orgList" is absent; the surrounding catch
						// absorbs it and nothing is saved.
						orgArray = jsonObject.getJSONArray("orgList");
						
						if(orgArray.length()>0) {
							ArrayList<OrgItem> orgInfoList = new ArrayList<>();

							for (int i = 0; i < orgArray.length(); i++) {
								OrgItem orgInfo = new OrgItem();
								JSONObject obj = orgArray.optJSONObject(i);
								String orgFullName = obj.optString("orgFullName");
								// Apostrophes are stripped from organization names, but unlike
								// doctor names these are not trimmed.
								if (orgFullName.contains("\'"))
									orgFullName = obj.optString("orgFullName").replaceAll("'", "");

								orgInfo.orgId = obj.optInt("orgId");
								orgInfo.orgFullName = orgFullName;
								orgInfoList.add(orgInfo);
							}
							// Saved once for the whole list, tagged with this task's labId.
							db.saveOrganizations(orgInfoList, labId);
						}
						
					}
				}	
			}
			catch(Exception e){e.printStackTrace();}
			return null;
		}
		
		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute((Void) result);

			if(doctorFlag == 0)
			{
				// the dialog only exists when TestListTask ran first
				if (syncDialog != null)
					syncDialog.dismiss();
				// Reached only for doctorFlag 0, ending the chain that began in TestListTask.
				Intent intent;
				if (isTablet) {
					intent = new Intent(context, New_Dashboard_Tab.class);

				} else {
					intent = new Intent(context, dashboard.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Refreshes the department list for a token and stores the lab feature flags in prefs.
	 */
	public class DepartmentListTask extends AsyncTask {
        public String appToken;
		public DepartmentListTask(String token) {
			this.appToken=token;
		}
		
		@Override
		public Object doInBackground(Object[] params) {
			String r = null;
			try{
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("token", appToken);
				r = new ApiClient().post(AppUtils.departmentListUrl, hm);
				// The raw response is logged; the parse below handles an absent or empty body by
				// skipping it.
				Log.e("Dept list", r);
			}catch(Exception ex){ex.printStackTrace();}
			try {
				if(r!=null)
				{
					if(!r.equals("")) {
						JSONObject jsonObject = new JSONObject(r);
						if (jsonObject.optInt("code") == 200) {
							//lab_features
							SharedPreferences.Editor editor = prefs.edit();
							JSONArray departmentArray = jsonObject.optJSONArray("departmentList");
							try {
								// The lab_features object is stored as its JSON text under
								// "labFeatures"; if it is absent the exception is swallowed and
								// the earlier stored value stays.
								editor.putString("labFeatures", jsonObject.optJSONObject("lab_features").toString());
								editor.commit();
							} catch (Exception ex) {
							}
							// An empty array leaves only the placeholder row that onPreExecute
							// inserted.
							if (departmentArray.length() > 0) {
								ArrayList<Department> listDepartment = new ArrayList<>();
								for (int i = 0; i < departmentArray.length(); i++) {
									Department department = new Department();
									JSONObject obj = departmentArray.optJSONObject(i);
									// getString throws when "name" is absent, and the outer catch
									// then drops the whole list.
									String deptName = obj.getString("name");
									if (deptName.contains("\'")) {
										deptName = obj.optString("name").replaceAll("'", "");
									}
									department.id = obj.optInt("id");
									department.name = deptName;
									// Unlike the multicentre response, labId here is read as a
									// plain field of each department.
									department.labId = obj.optInt("labId");
									department.departmentType = obj.optInt("departmentType");
									listDepartment.add(department);
								}
								db.saveDepartments(listDepartment);
							}
						}
					}
				}	
			}
			catch(Exception e){e.printStackTrace();}
			return null;
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute((Void) result);
		}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Runs on the thread that calls execute(), so these tables are already empty when the
			// task returns from execute and later tasks start.
			SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
			sqLiteDatabase.execSQL("DELETE FROM departmentList");
			sqLiteDatabase.execSQL("DELETE FROM billingTestList");
			sqLiteDatabase.execSQL("DELETE FROM referralList");
			sqLiteDatabase.execSQL("DELETE FROM organizationList");
			// Inserts an "Overall" placeholder row with empty strings in its other columns.
			sqLiteDatabase.execSQL("Insert into departmentList values ('','Overall','','')");
		}
	}

	public class LoginTask extends AsyncTask {
        public String r;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The progress bar stays visible until onPostExecute hides it.
			loginProgress.setVisibility(View.VISIBLE);

		}

		@Override
		public Object doInBackground(Object[] params) {

			String result = null;
			// Offline returns null without posting anything.
			if(AppUtils.isNetworkAvailable(context))
			{
				try
				{
					final String docUserName = usernameInput.getText().toString();
					String docPassword 		 = passwordInput.getText().toString();

					//create a hashmap with contents for the request
					HashMap<String, String> hm = new HashMap<>();
					hm.put("docUsername", docUserName);
					hm.put("docPassword", docPassword);
					// The request carries the popup's user name and password plus a fixed devKey
					// of "1".
					hm.put("devKey", "1");


					r = new ApiClient().post(AppUtils.LOGIN_URL, hm);
					try
					{
						JSONObject jsonObject = new JSONObject(r);
						// Stored in the field so onPostExecute, which runs later on the main
						// thread, can choose the outcome.
						loginResponseCode = jsonObject.getInt("code");

						if (loginResponseCode == 200)
						{
							// View changes must happen on the main thread, so hiding the error
							// text is posted to the main looper.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									incorrectPasswordText.setVisibility(View.GONE);
								}
							});

							// A fresh session for developer 1 carries the returned token; the
							// token field is set too so doInBackground can return it.
							session = new UserSession();
							session.developerId = 1;
							session.token = jsonObject.getString("token");
							token = session.token;
							String token = jsonObject.getString("token");

							SQLiteOpenHelper databaseHelper = db;
							int queryCenterId = selectedLabId;
							Cursor cursor2 = databaseHelper.getReadableDatabase().rawQuery("SELECT docToken FROM multipleLabs WHERE labId=" + queryCenterId, null);
							cursor2.moveToFirst();
							cursor2.getString(cursor2.getColumnIndex("docToken"));

							// store the new token for the selected center
							queryCenterId = selectedLabId;
							SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
							// Writing the token into the selected lab's row makes the next tap on
							// that center take the direct switch path instead of the popup.
							ContentValues cv = new ContentValues();
							cv.put("docToken", token);
							sqLiteDatabase.update("multipleLabs", cv, "labId = ?", new String[] { String.valueOf(queryCenterId) });


							// The developer row and doctor row are refreshed to match the new
							// token.
							db.updateDeveloperToken(token);
							db.updateDoctorFromLab();

							//add multicenterdashboard support token and labId
							JSONObject q = jsonObject.getJSONObject("loginDocInfo").getJSONObject("labForId");
							// The lab id, lab name and isDefault come from loginDocInfo.labForId
							// in the response, not from the tapped row.
							int lid = q.getInt("labId");
							String center_name = jsonObject.getJSONObject("loginDocInfo").getJSONObject("labForId").getString("labName");
							JSONObject ld = jsonObject.getJSONObject("loginDocInfo");
							int isDefault = ld.getInt("isDefault");
							String labName = center_name;
							db.updateMulticenterSupportToken(token,lid);
							db.updateMulticenterLabToken(token,lid);
							int j = 0;
							// New insight ids continue after the current highest id, and dashCount
							// starts at the current number of insights.
							long mx = db.getMaxMulticenterInsightId();
							int dashCount = db.getMulticenterInsights().size();
							// With isDefault 1, four rows are inserted; for mx 10 and 5 existing
							// insights, ids are 11 to 14, the second argument 0 to 3 and the third
							// 5 to 8.
							if(isDefault==1) {
								for (int i = 1; i < 5; i++) {
									// Apostrophes are removed from the lab name before insertion;
									// after the first pass this check finds nothing.
									if(labName.contains("\'")) {
										labName = labName.replaceAll("'", "");
									}

									db.insertMulticenterInsightSql((mx + i + ""), (j + ""), dashCount + "", String.valueOf(lid), labName, token);
									dashCount++;

									j++;
								}
							} else {
								// Otherwise three rows are inserted with the second argument
								// running from 1 to 3; for mx 10 and dashCount 5, ids are 11 to 13
								// and the third argument 5 to 7.
								j=1;
								for (int i = 1; i < 4; i++) {
									if(labName.contains("\'")) {
										labName = labName.replaceAll("'", "");
									}
									db.insertMulticenterInsightSql((mx + i + ""), (j + ""), dashCount + "", String.valueOf(lid), labName, token);
									dashCount++;
									j++;
								}
							}


							// Report settings are fetched only when none are stored for the lab
							// from the response.
							if (!db.reportSettingsExistForLab(lid)) {
								new ReportSettingsTask(token, lid).execute();
							}

							// Departments and organizations for the new lab are fetched after the
							// token has been stored.
							new MulticentreDeptTask(token).execute();

							new OrgListTask(token, lid).execute();

						}
						else
						{
							// Any code other than 200 shows the incorrect-password message and
							// error text.
							Toast.makeText(context, "Password is incorrect! Please try again", Toast.LENGTH_SHORT).show();
							incorrectPasswordText.setVisibility(View.VISIBLE);
						}


					}catch(Exception ex){ex.printStackTrace();}

				}catch(Exception e){
					// Failures in the request itself end here, and the toast is posted to the main
					// thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "Server Unreachable or Check Your internet Connection...", Toast.LENGTH_SHORT).show();
						}
					});
					e.printStackTrace();
				}
				// Returns the token field, which holds the last successful login's token.
				result = token;
			}
			return result;
		}

		@Override
		public void onPostExecute(Object result) {
			loginProgress.setVisibility(View.GONE);

			// A 500 code is treated as wrong credentials; any code other than 200 or 500 only
			// hides the progress bar.
			if (loginResponseCode == 500)
			{
				incorrectPasswordText.setVisibility(View.VISIBLE);
				Toast.makeText(context, "Username or Password is incorrect...", Toast.LENGTH_SHORT).show();
			}
			else if (loginResponseCode == 200) {
				// On success the shared label is cleared before the dashboard is opened as the new
				// task root.
				final GlobalClass globalVariable = (GlobalClass) context.getApplicationContext();
				globalVariable.label = ("");
				Intent intent;
				if (isTablet) {
					intent = new Intent(context, New_Dashboard_Tab.class);

				} else {
					intent = new Intent(context, dashboard.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);



				//start registering to FCM
				Context gcmContext = context;

				// preferences holding the registration state
				final SharedPreferences gcmPrefs = gcmContext.getSharedPreferences(
						LoginActivity.class.getSimpleName(),
						Context.MODE_PRIVATE);

				// The push registration state lives in prefs named after LoginActivity, so this
				// path resets the same state that activity uses.
				int currentVersion;
				try {
				currentVersion = gcmContext.getPackageManager().getPackageInfo(gcmContext.getPackageName(), 0).versionCode;
				}
				catch (PackageManager.NameNotFoundException e) {
				// The app queries its own installed package, so this exception is not expected; if
				// it occurs it is rethrown unchecked.
				throw new RuntimeException(e);
				}

				// The registration id is cleared, the current version stored and the sent flag
				// reset to 0, so the registration that follows starts from an empty state.
				SharedPreferences.Editor editor = gcmPrefs.edit();
				editor.putString("regId", "");
				editor.putInt("appVersion", currentVersion);
				editor.putInt("sentToServerFlag",0);

				editor.commit();
				// register with FCM again
				Log.d("FCM Registered again !!", new PushRegistrar(context).getRegistrationId(context));

			}
		}
	}

	/**
	 * Fetches the report approval settings for a token and stores one row for each setting, tagged
	 * with the lab it was started for.
	 */
	public class ReportSettingsTask extends AsyncTask {
        public String r;

		public JSONArray settingArray;
        public String appToken;
        public int labId;
		public ReportSettingsTask(String appToken, int labId) {
			this.appToken = appToken;
			this.labId = labId;
		}
		
		@Override
		public Object doInBackground(Object[] params) {
			try {
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("token", appToken);
				// An exception while posting leaves r null and skips the parse below.
				r = new ApiClient().post(AppUtils.getAllReportSettingsUrl, hm);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if(r!=null)
				{
					JSONObject jsonObject = new JSONObject(r);
					// getInt throws when "code" is absent; the catch then skips the settings.
					int responseCode = jsonObject.getInt("code");
					if(responseCode == 200) 
					{
						Log.e("TAG", "Report settings Network");
						Log.e("Report_settings_DATA", r);

						settingArray = jsonObject.getJSONArray("reportSettingArray");
						
						if(settingArray.length()>0) {
							// A single ReportSettings object is refilled from each element and
							// inserted with its id, approval bounds and this task's labId.
							reportSettings = new ReportSettings();
                            for(int i=0;i<settingArray.length();i++) {
								JSONObject obj = settingArray.getJSONObject(i);
								reportSettings.id = obj.getInt("id");
								reportSettings.minApprovals = obj.getInt("minApprovals");
								reportSettings.maxApprovals = obj.getInt("maxApprovals");
								reportSettings.labId = labId;
								db.insertReportSettings(reportSettings);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

}
