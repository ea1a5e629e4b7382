/*
 * Shows the sign-up plans fetched from the server and sends the finished sign-up once a plan is
 * picked. onCreate starts PlanDetailsTask, whose answer fills one tappable row per plan and a
 * table of plan features. Tapping a row calls selectPlan, which stores selectedPlanId. The submit
 * button needs that id before it runs FinalDumpTask. That task builds one JSON object from
 * SharedPreferences values saved by earlier steps plus the chosen plan, posts it, and on a 200
 * answer opens the login screen on a cleared task; both tasks share progressBar and prefs.
 */
package com.cyvitia.GetLivehealth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyvitia.LoginActivity;
import com.cyvitia.R;

import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last sign-up step: lists the plans and what each one holds, as the server gives them, and posts
 * the whole sign-up (demo request id, other details, doctors and the chosen plan) as one dump. The
 * server then creates the centre and its admin login, and the login screen opens.
 */
public class SignUp_plan_activity extends AppCompatActivity {

    public Toolbar toolbar;
    public boolean isTablet;
    public SharedPreferences prefs;
    /**
     * Picks the enter animation in onResume; it is read once from prefs, and an unset value gives
     * 3, which falls to the left-to-right slide.
     */
    public int flagSequence;
    public ProgressBar progressBar;
    public LinearLayout plansLayout, planDetailsLayout, submitButton;
    /**
     * 0 until a plan row is tapped.
     */
    public int selectedPlanId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_plan);

        // setStatusBarColor exists from API 21 on, and the colour only shows once the window draws
        // system bar backgrounds and the translucent status flag is off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // isTablet comes from a resource boolean, so the resource qualifiers decide it: tablets
        // are locked to landscape, phones to portrait.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        flagSequence = prefs.getInt("flagSequence", 3);

        progressBar = (ProgressBar) findViewById(R.id.progressPlan);
        plansLayout = (LinearLayout) findViewById(R.id.layoutPlans);
        planDetailsLayout = (LinearLayout) findViewById(R.id.layoutPlanDetails);
        submitButton = (LinearLayout) findViewById(R.id.btnSubmitPlan);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plan check runs before the network check, so with no plan picked the user
                // sees only the plan message even when offline.
                if (selectedPlanId == 0) {
                    Toast.makeText(getApplicationContext(), "Please select a plan", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                } else {
                    new FinalDumpTask().execute();
                }
            }
        });

        // The plan list is fetched once per onCreate; offline, no rows exist to tap, so submit
        // never gets past the plan check.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            new PlanDetailsTask().execute();
        } else {
            Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the tapped plan's row and keeps its id for the dump.
     */
    public void selectPlan(int planId, View planRow) {
        selectedPlanId = planId;
        // Every row is visited so the tick shows on the tapped row only and the earlier choice
        // loses its tick; rows are matched by identity, so their order does not matter.
        for (int i = 0; i < plansLayout.getChildCount(); i++) {
            View row = plansLayout.getChildAt(i);
            row.findViewById(R.id.imgPlanSelected).setVisibility(row == planRow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Fetches the plans (planId, planName, planAmount) and the plan details (planDetailName and, per
     * plan, 1 when the plan holds it) and shows them.
     */
    public class PlanDetailsTask extends AsyncTask<Void, Void, Void> {
        public String response;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            // demoId falls back to 0 when no earlier step saved one, and is sent as text.
            params.put("demoId", String.valueOf(prefs.getInt("demoId", 0)));
            response = new ApiClient().post(AppUtils.planDetailsUrl, params);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            try {
                // A null response becomes an empty string, which JSONObject rejects with a
                // JSONException, so a request with no answer ends in the retry toast below.
                JSONObject jsonObject = new JSONObject(response == null ? "" : response);
                // getInt also throws when code is missing, which lands in the same retry toast.
                if (jsonObject.getInt("code") != 200) {
                    Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                    return;
                }
                LayoutInflater inflater = LayoutInflater.from(SignUp_plan_activity.this);
                JSONArray plans = jsonObject.getJSONArray("planList");
                for (int i = 0; i < plans.length(); i++) {
                    final JSONObject plan = plans.getJSONObject(i);
                    // Inflating with the parent but attachToRoot false gives the row the parent's
                    // layout params; addView below attaches it.
                    final View row = inflater.inflate(R.layout.list_item_signup_plan, plansLayout, false);
                    ((TextView) row.findViewById(R.id.txtPlanName)).setText(plan.getString("planName"));
                    ((TextView) row.findViewById(R.id.txtPlanAmount)).setText(plan.getString("planAmount"));
                    ((ImageView) row.findViewById(R.id.imgPlanSelected)).setVisibility(View.INVISIBLE);
                    // planId is copied into a final local so each click listener keeps its own
                    // plan's id; tapping the second row passes that row's planId, not the last one
                    // read.
                    final int planId = plan.getInt("planId");
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectPlan(planId, row);
                        }
                    });
                    plansLayout.addView(row);
                }
                JSONArray details = jsonObject.getJSONArray("planDetailList");
                // columns and cells pair by index, so the value under planStandard fills
                // txtPlanStandard; changing one array means changing the other the same way.
                String[] columns = {"planBeginner", "planStandard", "planPremium", "planEnterprize"};
                int[] cells = {R.id.txtPlanBeginner, R.id.txtPlanStandard, R.id.txtPlanPremium, R.id.txtPlanEnterprize};
                for (int i = 0; i < details.length(); i++) {
                    JSONObject detail = details.getJSONObject(i);
                    View row = inflater.inflate(R.layout.list_item_signup_plan_detail, planDetailsLayout, false);
                    ((TextView) row.findViewById(R.id.txtPlanDetailName)).setText(detail.getString("planDetailName"));
                    // optInt gives 0 for a missing or non-numeric key, so only an exact 1 shows
                    // Yes and anything else shows a dash.
                    for (int c = 0; c < columns.length; c++) {
                        ((TextView) row.findViewById(cells[c])).setText(detail.optInt(columns[c]) == 1 ? "Yes" : "-");
                    }
                    planDetailsLayout.addView(row);
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the sign-up as "data": demoId, planId, otherDetails and doctorDetails as the earlier
     * steps stored them.
     */
    public class FinalDumpTask extends AsyncTask<Void, Void, Void> {
        public String response;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                JSONObject dump = new JSONObject();
                dump.put("demoId", prefs.getInt("demoId", 0));
                dump.put("planId", selectedPlanId);
                // Missing otherDetails or doctorDetails fall back to an empty object and an empty
                // array, so the dump always holds both keys.
                dump.put("otherDetails", new JSONObject(prefs.getString("otherDetails", "{}")));
                dump.put("doctorDetails", new JSONArray(prefs.getString("doctorDetails", "[]")));
                HashMap<String, String> params = new HashMap<>();
                params.put("data", dump.toString());
                response = new ApiClient().post(AppUtils.finalDumpJsonUrl, params);
            } catch (JSONException e) {
                // If a stored string isn't valid JSON, nothing is posted and response stays null,
                // which onPostExecute turns into the retry toast.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            try {
                JSONObject jsonObject = new JSONObject(response == null ? "" : response);
                // The server's message is shown whatever the code, so it reports both success and
                // refusal; a missing message gives an empty toast.
                Toast.makeText(getApplicationContext(), jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                if (jsonObject.getInt("code") == 200) {
                    Intent i = new Intent(SignUp_plan_activity.this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every sign-up screen from the back stack,
                    // so Back from login cannot return here.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A value of 1 gives the right-to-left slide once; setting it to 0 makes later resumes use
        // the left-to-right slide. The reset lives only in this field, not in prefs.
        if (flagSequence == 1) {
            overridePendingTransition(R.anim.slidein_righttoleft, R.anim.slideout_righttoleft);
            flagSequence = 0;
        } else {
            overridePendingTransition(R.anim.slidein_lefttoright, R.anim.slideout_lefttoright);
        }
    }
}
