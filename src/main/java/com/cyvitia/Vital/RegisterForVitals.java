/*
 * Builds the patient picker. Text changes in the search box go to a SearchTextWatcher holding this
 * activity. Each SearchTask posts the URL-encoded name to the patient search endpoint with the
 * session token and refills the patients list in place. PatientAdapter shows that same list and
 * hands each tap, with its position, to ResultClickListener. The flagTest extra and the session
 * read in onCreate are kept in public fields.
 */
package com.cyvitia.Vital;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;

import app.db.DatabaseHelper;
import app.ui.PatientInfo;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;
import app.vital.ui.ResultClickListener;
import app.vital.ui.SearchTextWatcher;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks the patient whose vitals are taken: a name search over the lab's patients. A picked
 * patient opens ShowScanResult (flagTest 0, Bluetooth vitals) or TestGlucoseActivity (flagTest 1,
 * glucometer) for that patient.
 */
public class RegisterForVitals extends AppCompatActivity {

    public Toolbar toolbar;
    public EditText searchInput;
    public TextView emptyView;
    public RecyclerView patientListView;
    /**
     * Shared by reference with patientAdapter; replacing this list instead of clearing and
     * refilling it would leave the adapter showing the old one.
     */
    public List<PatientInfo> patients = new ArrayList<>();
    public PatientAdapter patientAdapter;
    /**
     * Read from the flagTest extra; it is 0 when the extra is missing.
     */
    public int testFlag;
    /**
     * The developer row with id 1 from the local database. SearchTask reads its token, and a null
     * session or token ends that search in its catch with a null reply.
     */
    public UserSession session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_for_vitals);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select Patient");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        testFlag = getIntent().getIntExtra("flagTest", 0);
        session = new DatabaseHelper(this).getDeveloper(1);

        searchInput = findViewById(R.id.etSearchPatient);
        emptyView = findViewById(R.id.txtNoPatient);
        patientListView = findViewById(R.id.recyclerPatients);
        patientListView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        // The raw cast passes this very list to the adapter, not a copy.
        patientAdapter = new PatientAdapter((ArrayList) patients);
        patientListView.setAdapter(patientAdapter);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Patients of the search; a tap on one opens the test screen for that patient. */
    public class PatientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The activity's patients list, the same object; its items are cast back to PatientInfo
         * when bound.
         */
        public final ArrayList patients;
        public final RegisterForVitals activity = RegisterForVitals.this;

        public PatientAdapter(ArrayList patients) {
            this.patients = patients;
        }

        @Override
        public int getItemCount() {
            return patients.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_vitals_patient, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PatientInfo patient = (PatientInfo) patients.get(position);
            ((TextView) holder.itemView.findViewById(R.id.txtPatientName)).setText(patient.fullName);
            ((TextView) holder.itemView.findViewById(R.id.txtPatientDetails)).setText(patient.age + " / " + patient.sex);
            // A new listener on every bind carries the current position, so a recycled row opens
            // the patient now shown in it.
            holder.itemView.setOnClickListener(new ResultClickListener(this, position));
        }
    }

    /** Searches the lab's patients by name and shows them; none found shows the empty text. */
    public class SearchTask extends AsyncTask<Void, Void, String> {
        public final String query;

        public SearchTask(String query) {
            this.query = query;
        }

        @Override
        public String doInBackground(Void... voids) {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("token", session.token.trim());
                params.put("type", "1");
                // The query is URL-encoded as UTF-8 and appended as a path segment ending in a
                // slash; for example "Ann Lee" becomes Ann+Lee/ after the search URL.
                return new ApiClient().post(AppUtils.patientSearchUrl + URLEncoder.encode(query, "UTF-8") + "/", params);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String response) {
            // Cleared before parsing, so a failed, null or non-200 reply leaves the list empty and
            // the empty text shows.
            patients.clear();
            try {
                // A null reply from doInBackground throws here and is caught the same way as
                // malformed JSON.
                JSONObject reply = new JSONObject(response);
                if (reply.optInt("code") == 200) {
                    JSONArray list = reply.getJSONArray("patientList");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        PatientInfo patient = new PatientInfo();
                        // getInt throws when an item has no numeric id; the catch then ends the
                        // loop, keeping only the patients added before that item.
                        patient.id = item.getInt("id");
                        // optString gives an empty string for a missing field, so a row may show a
                        // blank name, age or sex.
                        patient.fullName = item.optString("fullName");
                        patient.age = item.optString("age");
                        patient.sex = item.optString("sex");
                        patient.contact = item.optString("contact");
                        patients.add(patient);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whether or not parsing succeeded, so the list and the empty text always match
            // the current contents of patients.
            patientAdapter.notifyDataSetChanged();
            emptyView.setVisibility(patients.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
