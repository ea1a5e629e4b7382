/*
 * Fills the local database with the lab's lists right after login and then opens the dashboard.
 * onCreate takes the session token and lab id from the database and hands them to SyncTask.
 * SyncTask posts four requests in a fixed order on a worker thread, turns each answered list into
 * model objects and saves them through DatabaseHelper. It sets the loadLabData preference to 1
 * only when no request threw; the dashboard opens either way, and this screen finishes.
 */
package com.cyvitia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.db.DatabaseHelper;
import app.ui.BillingTest;
import app.ui.Department;
import app.ui.OrgItem;
import app.util.ApiClient;
import app.util.AppUtils;

/**
 * The sync screen that login opens. Right after a login the local lists are empty: it loads the
 * lab's test list, referral doctors, organisations and departments into the local database, marks
 * the lab data as loaded ("loadLabData" 1) and opens the dashboard.
 */
public class SyncDataActivity extends AppCompatActivity {
    public DatabaseHelper db;
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_data);
        db = new DatabaseHelper(this);
        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        // The token comes from developer row 1; a doctor login (isDoctor 1) takes its lab id from
        // the doctor record, and any other login takes it from the org table.
        new SyncTask(db.getDeveloper(1).token, prefs.getInt("isDoctor", 0) == 1 ? db.getDoctor().loginLabId : db.getOrgTable().labId).execute();
    }

    /** Fetches each list with the session token and stores what the server answers. */
    public class SyncTask extends AsyncTask<Void, Void, Void> {
        public final String token;
        public final int labId;
        /**
         * Written on the worker thread inside fetch and read on the main thread in onPostExecute.
         */
        private volatile boolean failed;

        public SyncTask(String token, int labId) {
            this.token = token;
            this.labId = labId;
        }

        /**
         * Returns the array under key only for a code of 200. Any other code returns null without
         * setting failed, so that list is skipped yet the sync still counts as done. An exception,
         * such as a body that isn't JSON, sets failed.
         */
        public JSONArray fetch(String url, String key) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);
            try {
                JSONObject json = new JSONObject(new ApiClient().post(url, params));
                return json.optInt("code") == 200 ? json.optJSONArray(key) : null;
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
                return null;
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Each list is fetched and saved on its own, so a list that fails leaves the ones
            // before and after it untouched.
            JSONArray tests = fetch(AppUtils.billingTestListUrl, "billingTestList");
            if (tests != null) {
                ArrayList<BillingTest> list = new ArrayList<>();
                for (int i = 0; i < tests.length(); i++) {
                    JSONObject obj = tests.optJSONObject(i);
                    BillingTest test = new BillingTest();
                    test.testId = obj.optString("testID");
                    // Every apostrophe is dropped and the name trimmed, so " Men's panel " is
                    // stored as Mens panel.
                    test.testName = obj.optString("testName").replaceAll("'", "").trim();
                    test.testAmount = obj.optString("testAmount");
                    test.isProfile = obj.optString("isProfile");
                    test.testCode = obj.optString("testCode");
                    test.testCategory = obj.optString("testCategory");
                    test.shortText = obj.optString("shortText");
                    // The lab id comes from the session, not from the server answer.
                    test.testListLabId = labId;
                    list.add(test);
                }
                db.saveBillingTests(list);
            }
            JSONArray referrals = fetch(AppUtils.referralListForCcUrl, "referralList");
            if (referrals != null) {
                ArrayList<OrgItem> list = new ArrayList<>();
                for (int i = 0; i < referrals.length(); i++) {
                    JSONObject obj = referrals.optJSONObject(i);
                    OrgItem referral = new OrgItem();
                    referral.docId = obj.optInt("docId");
                    referral.docFullName = obj.optString("docFullName").replaceAll("'", "");
                    referral.orgId = obj.optInt("orgId");
                    list.add(referral);
                }
                // Referrals and organisations are saved under the session lab id, while
                // departments keep the labId that each one carries from the server.
                db.saveReferrals(list, labId);
            }
            JSONArray orgs = fetch(AppUtils.organizationListForCcUrl, "orgList");
            if (orgs != null) {
                ArrayList<OrgItem> list = new ArrayList<>();
                for (int i = 0; i < orgs.length(); i++) {
                    JSONObject obj = orgs.optJSONObject(i);
                    OrgItem org = new OrgItem();
                    org.orgId = obj.optInt("orgId");
                    org.orgFullName = obj.optString("orgFullName").replaceAll("'", "");
                    list.add(org);
                }
                db.saveOrganizations(list, labId);
            }
            JSONArray depts = fetch(AppUtils.departmentListUrl, "departmentList");
            if (depts != null) {
                ArrayList<Department> list = new ArrayList<>();
                for (int i = 0; i < depts.length(); i++) {
                    JSONObject obj = depts.optJSONObject(i);
                    Department dept = new Department();
                    dept.id = obj.optInt("id");
                    dept.name = obj.optString("name").replaceAll("'", "");
                    dept.labId = obj.optInt("labId");
                    dept.departmentType = obj.optInt("departmentType");
                    list.add(dept);
                }
                db.saveDepartments(list);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (!failed) {
                // commit writes at once, before the dashboard is started below.
                prefs.edit().putInt("loadLabData", 1).commit();
            }
            Intent intent = new Intent(SyncDataActivity.this,
                    getResources().getBoolean(R.bool.isTablet) ? New_Dashboard_Tab.class : dashboard.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Finishing means Back from the dashboard does not return to this sync screen.
            finish();
        }
    }
}
