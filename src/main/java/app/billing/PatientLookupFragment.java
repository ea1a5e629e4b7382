/*
 * Lets the user find an existing patient by typing into a number field. When the text is longer
 * than two characters, each change starts a background HTTPS search, and the JSON reply fills a
 * RecyclerView of names. Tapping a row, through PatientSelectClickListener, copies that patient's
 * details into this fragment's fields and requestJson and then starts RegisterPatientTask. On a
 * 200 reply the returned id and the details are committed to the patient preferences and the
 * hosting activity is notified through onPatientSaved. The searches, the adapters and the row
 * listeners all share patientList.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.DatabaseHelper;
import app.support.RequestBuilder;
import app.ui.PatientInfo;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;

@SuppressLint("ValidFragment")
public class PatientLookupFragment extends Fragment  {
    public Context context;
    public View rootView;
    public SharedPreferences sharedPrefs;
    public SharedPreferences patientPrefs;
    public RecyclerView recyclerView;
    public List<PatientInfo> patientList;
    public EditText phoneEditText;
    public RecyclerView.Adapter patientAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * One JSON object is reused for every registration request, so each tapped row overwrites the
     * same keys instead of starting from an empty object.
     */
    public JSONObject requestJson = new JSONObject();
    public ProgressBar progressBar;
    public OnListItemSelectedListener listener;
    public UserSession session;
    public DatabaseHelper localDatabase;
    /**
     * Read from the app preferences in onCreateView with "" as the default, then copied into the
     * patient preferences after a registration succeeds.
     */
    public String orgId , referralId;
    public String patientType =null;
    /**
     * Filled from the tapped row by PatientSelectClickListener and saved by RegisterPatientTask
     * when the server replies with code 200.
     */
    public String fullName , contact;
    public int  patientId;
    public String gender , age ,designation;
    /**
     * email, area, city and dob start as "" and are sent with the registration as they stand; the
     * row click sets email to null.
     */
    public String email = "";
    public String area = "";
    public String city = "";
    public String dob = "";
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_bill_existing_patient, viewGroup, false);
       context = getActivity();
       localDatabase = new DatabaseHelper(context);
        // The new UserSession is replaced at once by the stored session with id 1. Both tasks read
        // session.token, so that stored row is expected to exist.
        session = new UserSession();
        session = localDatabase.getUserSession(1);
        sharedPrefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.SHARED_PREFS, Context.MODE_PRIVATE);
        patientPrefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.PATIENT_PREFS, Context.MODE_PRIVATE);
        orgId = sharedPrefs.getString("orgId", "");
        referralId = sharedPrefs.getString("referralId" , "");
        // This is the only list object; each adapter created later wraps this same instance, so
        // clearing it empties whatever adapter is showing.
        patientList = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclePatientNo);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressregistration);
        phoneEditText = (EditText) rootView.findViewById(R.id.editTextNumber);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field clears the results and sets a fresh adapter over the now-empty
                // list, so the old names disappear.
                boolean isEmpty = RequestBuilder.getTextLength(phoneEditText) == 0;
                if (isEmpty) {
                    patientList.clear();
                    patientAdapter = new PatientListAdapter((ArrayList) patientList);
                    patientAdapter.notifyDataSetChanged();
                    recyclerView.setAdapter(patientAdapter);
                } else {
                    // A search starts only past two characters. For example, typing "987" starts
                    // the first search on the third digit, and every later keystroke starts
                    // another task. Earlier tasks are not cancelled, so the reply that finishes
                    // last fills the list.
                    if (s.length() > 2) {
                        new SearchPatientTask(s.toString()).execute();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // These views belong to the activity layout, not to this fragment. They are hidden while
        // the lookup screen shows, so the activity must contain both ids.
        LinearLayout secondaryToolbar = (LinearLayout)getActivity().findViewById(R.id.layoutSecondaryToolbar);
        TextView patientNameText = (TextView)getActivity().findViewById(R.id.txtPatientName);
        secondaryToolbar.setVisibility(View.GONE);
        patientNameText.setVisibility(View.GONE);
        return rootView;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnListItemSelectedListener. Otherwise the cast
            // fails and is rethrown with a message that names the context.
            listener = (OnListItemSelectedListener) context;
        } catch(ClassCastException e) {
            throw new ClassCastException(context.toString()+ " must implement OnListItemSelectedListener");
        }
    }
    public interface OnListItemSelectedListener {
        public void  onPatientSaved();
    }

    /**
     * Runs one search for the query captured at construction. searchResult carries the raw reply
     * from the background thread to onPostExecute on the UI thread.
     */
    public class SearchPatientTask  extends AsyncTask<Void,Void,Void> {
        public String searchQuery,searchResult;
        public SearchPatientTask(String searchQuery) {
            this.searchQuery = searchQuery;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // The URL is SEARCH_URL, then the query as typed, then "/?token=", the trimmed session
            // token and "&type=0".
            String url = AppUtils.SEARCH_URL + searchQuery + "/?token=" + session.token.trim() + "&type=0";
            try {
                String response="";
                // Any connection or read error is printed and leaves response as "", which
                // onPostExecute treats as no result.
                try{
                URL searchUrl = new URL(url);
                HttpsURLConnection httpSearchConnection = (HttpsURLConnection) searchUrl.openConnection();
                InputStreamReader inputStreamReader = new InputStreamReader(httpSearchConnection.getInputStream());
                StringBuilder stringBuilder = new StringBuilder();
                char[] data = new char[1024];
                int bytesRead = 0;
                // Reads up to 1024 chars per call and appends only the count actually read, until
                // read returns -1 at end of stream.
                while ((bytesRead = inputStreamReader.read(data)) != -1) {
                    stringBuilder.append(data, 0, bytesRead);
                }
                response = stringBuilder.toString();
                }catch(Exception e){
                    e.printStackTrace();
                }
                searchResult = response;
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The list is cleared before parsing, so any reply, including an empty or failed one,
            // removes the previous results.
            patientList.clear();
            if (patientAdapter != null) {
                patientAdapter.notifyDataSetChanged();
            }
            try {
                // For an empty reply or a code other than 200 the list stays empty and the
                // RecyclerView's visibility is left unchanged.
                if (searchResult != null && !searchResult.equals("")) {
                    JSONObject jsonObject = new JSONObject(searchResult);
                    if (jsonObject.getInt("code") == 200) {
                        JSONArray patientArray = jsonObject.getJSONArray("patientList");
                        // A non-empty array makes the list visible again after an earlier empty
                        // result set it INVISIBLE.
                        if (patientArray.length() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < patientArray.length(); i++) {
                                JSONObject patient = patientArray.getJSONObject(i);
                                PatientInfo patientInfo = new PatientInfo();
                                // getInt and getString throw JSONException when a key is missing.
                                // The catch below then stops the loop, and the rows added before
                                // the bad one stay listed.
                                patientInfo.id = patient.getInt("id");
                                patientInfo.fullName = patient.getString("fullName");
                                patientInfo.sex = patient.getString("sex");
                                patientInfo.age = patient.getString("age");
                                if (patient.getString("contact") != "") {
                                    patientInfo.contact = patient.getString("contact");
                                }
                                if (patient.getString("designation") != "") {
                                    patientInfo.designation = patient.getString("designation");
                                }
                                patientList.add(patientInfo);
                                // Each new adapter wraps the same patientList, so the adapter set
                                // last shows every row added so far.
                                patientAdapter = new PatientListAdapter((ArrayList) patientList);
                                recyclerView.setAdapter(patientAdapter);
                            }
                        }

                        else {
                            patientList.clear();
                            recyclerView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts requestJson to REGISTER_URL through ApiClient in the background. response stays null
     * if the post throws.
     */
    public class RegisterPatientTask extends AsyncTask<Void,Void,Void> {
        public String response;
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                ApiClient apiClient = new ApiClient();
                HashMap<String,String> params = new HashMap<>();
                params.put("token",session.token);
                // data is the JSON text of requestJson, and version is the app's version code
                // written as a decimal number.
                params.put("data",String.valueOf(requestJson));
                params.put("version",String.format("%d" , AppUtils.getVersionCode(getContext())));
                response = apiClient.post(AppUtils.REGISTER_URL,params);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown before the background work and hidden first in
            // onPostExecute, whatever the outcome.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            try {
                // A null response shows a generic toast. A code other than 200 shows the toast
                // that starts with "500". A reply that is not JSON, or has no code, is only
                // printed.
                if (response != null ) {
                    JSONObject registerResult = new JSONObject(response);
                    if (registerResult.getInt("code") == 200) {
                        patientId = registerResult.getInt("patientId");
                        //OpenShared Preference
                        SharedPreferences.Editor patientEditor =patientPrefs.edit();
                        // The details gathered by the row click are saved together with the
                        // returned patientId, referralId under the key "docId", and
                        // FlagLoadBilling 1.
                        patientEditor.putInt("patientId", patientId);
                        patientEditor.putString("PatientFullName", fullName);
                        patientEditor.putString("token", session.token);
                        patientEditor.putString("docId", referralId);
                        patientEditor.putString("orgId", orgId);
                        patientEditor.putString("PatientAge", age);
                        patientEditor.putString("PatientGender", gender);
                        patientEditor.putString("PatientContact", contact);
                        patientEditor.putString("Email", email);
                        patientEditor.putString("PatientArea",area);
                        patientEditor.putString("PatientTitle", designation);
                        patientEditor.putInt("FlagLoadBilling" , 1);
                        // commit writes synchronously before the listener is called, so the host
                        // can read these values as soon as onPatientSaved runs.
                        patientEditor.commit();
                        listener.onPatientSaved();

                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "500 , Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity().getApplicationContext(), "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();

                }
            }catch (Exception e){
                e.printStackTrace();

            }
        }
    }
    /**
     * Adapter over the shared patient list. Its fragment field lets the row click listener write
     * the chosen patient back into this fragment.
     */
    public class PatientListAdapter extends RecyclerView.Adapter<PatientListAdapter.PatientViewHolder> {
        public ArrayList<PatientInfo> patients;
        // Owning fragment, used by the row click listener
        final PatientLookupFragment fragment = PatientLookupFragment.this;

        public PatientListAdapter(ArrayList<PatientInfo> patients) {
            this.patients = patients;
        }

        public class PatientViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public LinearLayout containerLayout;

            public PatientViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.txtregisteredpatientname);
                containerLayout = (LinearLayout) view.findViewById(R.id.registeredPatient);
            }

        }

        @Override
        public PatientListAdapter.PatientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = RequestBuilder.inflate(parent, R.layout.registeredpatientname, parent, false);
            PatientViewHolder vh = new PatientViewHolder(itemView);
            return vh;
        }
        @Override
        public void onBindViewHolder(PatientViewHolder holder, int position) {
            // Binding does nothing when the list is empty. Otherwise it shows the name and
            // attaches a listener that keeps the position it was bound with.
            if (patients.size() != 0) {
                holder.nameText.setText(patients.get(position).fullName);
                holder.containerLayout.setOnClickListener(new PatientSelectClickListener(this, position));
            }
        }
        @Override
        public int getItemCount() {
            // The count is read live from the list, so clearing patientList and calling
            // notifyDataSetChanged empties the view.
            return patients.size();
        }
    }
}
