/*
 * Builds a bill for the patient whose details sit in shared preferences. The user picks test names
 * from an autocomplete list filled from the local database. Each pick either adds a row with
 * quantity 1 or raises the quantity of a row that already shows that name, and rows can be
 * deleted. Submitting turns the rows into a JSON object with the patient and session fields and
 * posts it on a background task. On a code-200 reply with a non-empty testList, it stores the
 * reply and tells the host activity. With restoreSaved set to 1, it first rebuilds the rows from
 * that stored reply.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvitia.R;

import app.db.DatabaseHelper;
import app.util.ApiClient;
import app.util.AppConstants;
import app.support.RequestBuilder;

@SuppressLint("ValidFragment")
public class BillingFragment extends Fragment {
    /**
     * selectedCategory is the lab id that decides which test names the autocomplete offers.
     */
    public int patientId, selectedCategory;
    public DatabaseHelper dbHelper;
    public ProgressBar progressBar;
    public LinearLayout testNameContainer, saveBillLayout, headingLayout;
    public View rootView;
    public ViewGroup testRows;
    public TextView patientIdView, patientDetailView, testNameLabel;
    public AutoCompleteTextView testNameInput;
    public Context context;
    public SharedPreferences userPrefs, billPrefs;
    /**
     * selectedTestName and selectedTestId hold the row processed most recently, not the whole
     * bill; genderInitial is the first character of patientGender.
     */
    public String patientName, token, savedJson, referralId, selectedTestName = "", patientAge, patientGender, organizationId, selectedTestId = "", genderInitial;
    /**
     * One object is reused for every submit; put replaces existing keys, so each submit overwrites
     * the previous values rather than adding to them.
     */
    public JSONObject billObject = new JSONObject();
    public JSONArray testList;
    public OnBillingActionListener billingListener;
    /**
     * Only the value 1 makes onCreateView rebuild rows from the stored "jsonResponse"; any other
     * value starts with an empty list.
     */
    public int restoreSaved = 0;

    @SuppressLint("ValidFragment")
    public BillingFragment() {
    }

    /**
     * A fragment built through the no-argument constructor keeps restoreSaved at 0 and so never
     * restores.
     */
    @SuppressLint("ValidFragment")
    public BillingFragment(int restoreSaved) {
        this.restoreSaved = restoreSaved;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnBillingActionListener, because a successful save
            // calls onBillSaved2 on it; otherwise attaching fails with a rethrown
            // ClassCastException.
            billingListener = (OnBillingActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnListItemSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_billing_new, container, false);
        context = getActivity();
        userPrefs = getActivity().getApplicationContext().getSharedPreferences(AppConstants.USER_PREFS, 0);
        // The patient, token, referral and organization values all come from the PATIENT_PREFS
        // file; missing strings default to "" and a missing patientId defaults to 0.
        billPrefs = getActivity().getApplicationContext().getSharedPreferences(AppConstants.PATIENT_PREFS, 0);
        userPrefs.getString("userName", "");
        patientId = billPrefs.getInt("patientId", 0);
        patientName = billPrefs.getString("PatientFullName", "");
        token = billPrefs.getString("token", "");
        referralId = billPrefs.getString("docId", "");
        organizationId = billPrefs.getString("orgId", "");
        patientAge = billPrefs.getString("PatientAge", "");
        patientGender = billPrefs.getString("PatientGender", "");
        dbHelper = new DatabaseHelper(context);
        testNameContainer = (LinearLayout) rootView.findViewById(R.id.mTestNameContainer);
        saveBillLayout = (LinearLayout) rootView.findViewById(R.id.layoutSaveBill);
        headingLayout = (LinearLayout) rootView.findViewById(R.id.layoutHeading);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBilling);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        // testRows and testNameContainer are the same view, so the duplicate scans over testRows
        // see every row added through testNameContainer.
        testRows = testNameContainer;
        testNameInput = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteTestName);
        testNameLabel = (TextView) rootView.findViewById(R.id.txtTestName);
        // With several labs the lab id is looked up by token; otherwise the organization's single
        // lab is used.
        if (dbHelper.hasMultipleLabs()) {
            selectedCategory = dbHelper.getMulticenterLabId(token);
        } else {
            selectedCategory = dbHelper.getOrgInfo().labId;
        }
        testNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                testNameLabel.setTextColor(Color.parseColor(hasFocus ? "#ffcc00" : "#818181"));
            }
        });
        // The list of names is fixed when the view is created; typing only filters it.
        final ArrayAdapter<String> adapter = new ArrayAdapter(context, 17367043, dbHelper.getBillingTestNames(selectedCategory));
        testNameInput.setAdapter(adapter);
        testNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionID, KeyEvent event) {
                final View testRowView = getActivity().getLayoutInflater().inflate(R.layout.testlistnew, testNameContainer, false);
                // Only action code 6 adds or submits; any other editor action just returns true.
                if (actionID == 6) {
                    if (!isFieldEmpty(BillingFragment.this, testNameInput)) {
                        int count = adapter.getCount();
                        // getCount reflects the current filter, so the first suggestion is taken,
                        // not the typed text: typing "gluc" with suggestions "Glucose Fasting" and
                        // "Glucose PP" adds "Glucose Fasting". With no suggestion, nothing is
                        // added and the text stays.
                        if (count != 0) {
                            String testName = (String) adapter.getItem(0);
                            TextView testNameView = (TextView) testRowView.findViewById(R.id.testListSelected);
                            TextView testCountView = (TextView) testRowView.findViewById(R.id.txtNoofTextCount);
                            boolean duplicate = false;
                            // Every existing row with the same name is bumped by one (quantity "2"
                            // becomes "3"); the quantity text must parse as an int or parseInt
                            // throws.
                            for (int i = 0; i < testRows.getChildCount(); i++) {
                                View existingRow = testRows.getChildAt(i);
                                TextView existingNameView = (TextView) existingRow.findViewById(R.id.testListSelected);
                                if (existingNameView.getText().toString().equals(testName)) {
                                    TextView quantityView = (TextView) existingRow.findViewById(R.id.txtNoofTextCount);
                                    quantityView.setText(String.valueOf(Integer.parseInt(quantityView.getText().toString()) + 1));
                                    duplicate = true;
                                }
                            }
                            if (!duplicate) {
                                testNameView.setText(testName);
                                testCountView.setText("1");
                                testNameContainer.addView(testRowView);
                            }
                            testNameInput.setText("");
                        }
                    } else if (testRows.getChildCount() > 0) {
                        if (isFieldEmpty(BillingFragment.this, testNameInput)) {
                            submitBill();
                        } else {
                            testNameInput.setError("Please enter test name");
                        }
                    } else {
                        testNameInput.setError("Please enter test name");
                    }
                }
                ((ImageView) testRowView.findViewById(R.id.btnDeleteTest)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        testNameContainer.removeView(testRowView);
                    }
                });
                // Returning true marks the editor action as handled.
                return true;
            }
        });
        testNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                boolean duplicate = false;
                // The duplicate scan runs only while the dropdown shows children; a match bumps
                // that row's quantity as in the editor-action path.
                if (adapterView.getChildCount() > 0) {
                    for (int i = 0; i < testRows.getChildCount(); i++) {
                        View existingRow = testRows.getChildAt(i);
                        TextView existingNameView = (TextView) existingRow.findViewById(R.id.testListSelected);
                        String existingName = existingNameView.getText().toString();
                        selectedTestName = (String) adapterView.getItemAtPosition(position);
                        if (!existingName.equals(selectedTestName)) {
                            continue;
                        } else {
                            TextView countView = (TextView) existingRow.findViewById(R.id.txtNoofTextCount);
                            countView.setText(String.valueOf(Integer.parseInt(countView.getText().toString()) + 1));
                            duplicate = true;
                        }
                    }
                }
                Object item = adapterView.getItemAtPosition(position);
                final View testRowView = getActivity().getLayoutInflater().inflate(R.layout.testlistnew, testNameContainer, false);
                TextView testNameView = (TextView) testRowView.findViewById(R.id.testListSelected);
                TextView testCountView = (TextView) testRowView.findViewById(R.id.txtNoofTextCount);
                // A new row is added only when no row matched and the picked item is a String; the
                // input is cleared in every case.
                if (!duplicate && (item instanceof String)) {
                    selectedTestName = (String) item;
                    testNameView.setText(selectedTestName);
                    testCountView.setText("1");
                    testNameContainer.addView(testRowView);
                }
                testNameInput.setText("");
                ((ImageView) testRowView.findViewById(R.id.btnDeleteTest)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        testNameContainer.removeView(testRowView);
                    }
                });
            }
        });
        // The save button takes the same path as the editor action on an empty field with rows
        // present.
        saveBillLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                submitBill();
            }
        });
        if (restoreSaved == 1) {
            // The stored reply is the one saved by SubmitBillTask after a successful save. Each
            // testList entry supplies a name and a quantity string. Any parse error stops the
            // loop, keeps the rows added so far and prints the stack trace.
            savedJson = billPrefs.getString("jsonResponse", "");
            try {
                JSONArray testListArray = new JSONObject(savedJson).getJSONArray("testList");
                for (int i = 0; i < testListArray.length(); i++) {
                    JSONObject testObj = testListArray.getJSONObject(i);
                    String testName = testObj.getString("testName");
                    String testQty = testObj.getString("testQuantity");
                    View testRowView = getActivity().getLayoutInflater().inflate(R.layout.testlistnew, testNameContainer, false);
                    TextView testNameView = (TextView) testRowView.findViewById(R.id.testListSelected);
                    TextView testCountView = (TextView) testRowView.findViewById(R.id.txtNoofTextCount);
                    testNameView.setText(testName);
                    testCountView.setText(testQty);
                    testNameContainer.addView(testRowView);
                    ((ImageView) testRowView.findViewById(R.id.btnDeleteTest)).setOnClickListener(new DeleteTestRowListener(BillingFragment.this, testRowView));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The heading background changes only in restore mode.
            headingLayout.setBackgroundResource(R.drawable.rounded_top_corner_left_dark);
        }
        // These views belong to the host activity's layout, not this fragment's, and both are
        // hidden while billing is shown.
        LinearLayout secondaryToolbar = (LinearLayout) getActivity().findViewById(R.id.layoutSecondaryToolbar);
        TextView toolbarPatientName = (TextView) getActivity().findViewById(R.id.txtPatientName);
        secondaryToolbar.setVisibility(View.GONE);
        toolbarPatientName.setVisibility(View.GONE);
        try {
            // An empty gender makes substring throw; the exception is caught and genderInitial
            // stays null, which StringBuilder appends as "null". A gender of "Female" gives "F".
            genderInitial = patientGender.substring(0, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        patientIdView = (TextView) rootView.findViewById(R.id.txtPatientID);
        patientDetailView = (TextView) rootView.findViewById(R.id.txtPatientDetail);
        // Builds "name (initial-" here; RequestBuilder adds the age and the closing ")".
        RequestBuilder.appendAndSetText(new StringBuilder().append(patientName).append(" (").append(genderInitial).append("-"), patientAge, ")", patientDetailView);
        patientIdView.setText(String.valueOf(patientId));
        return rootView;
    }

    /**
     * True when the field has no text, as measured by RequestBuilder.getTextLength.
     */
    public static boolean isFieldEmpty(BillingFragment fragment, EditText field) {
        return RequestBuilder.getTextLength(field) == 0;
    }

    public void submitBill() {
        testList = new JSONArray();
        // With no rows, no request is sent and the error shows on the input field.
        if (testRows.getChildCount() == 0) {
            testNameInput.setError("Please select atleast one test");
        } else {
            for (int i = 0; i < testRows.getChildCount(); i++) {
                View testRow = testRows.getChildAt(i);
                TextView testNameView = (TextView) testRow.findViewById(R.id.testListSelected);
                TextView testQtyView = (TextView) testRow.findViewById(R.id.txtNoofTextCount);
                selectedTestName = testNameView.getText().toString();
                // Each row contributes its name, its parsed quantity and the test id looked up by
                // that name in the local database.
                int testQty = Integer.parseInt(testQtyView.getText().toString());
                selectedTestId = dbHelper.getTestIdByName(selectedTestName);
                JSONObject testItem = new JSONObject();
                try {
                    testItem.put("testID", selectedTestId);
                    testItem.put("testName", selectedTestName);
                    testItem.put("testQuantity", testQty);
                    testList.put(testItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                billObject.put("patientName", patientName);
                billObject.put("patientId", patientId);
                billObject.put("organizationId", organizationId);
                billObject.put("referralId", referralId);
                // The session token travels inside the JSON body rather than as a separate field.
                billObject.put("token", token);
                billObject.put("testList", testList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The task reads billObject from this fragment, so the object has to be fully built
            // before execute is called.
            new SubmitBillTask().execute(new Void[0]);
        }
    }

    /**
     * Implemented by the host activity; called only after a save reply has been stored.
     */
    public interface OnBillingActionListener {
        void onBillSaved2();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around the network call in
     * doInBackground. They share responseJson, which stays null if the post throws.
     */
    public class SubmitBillTask extends AsyncTask<Void, Void, Void> {
        public String responseJson;

        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        public Void doInBackground(Void... Void) {
            try {
                HashMap<String, String> postParams = new HashMap<>();
                // The whole bill is sent as one form field named "billObject" that holds the JSON
                // text.
                postParams.put("billObject", String.valueOf(billObject));
                responseJson = new ApiClient().post(AppConstants.SAVE_BILL_URL, postParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Void Void) {
            super.onPostExecute(Void);
            progressBar.setVisibility(View.GONE);
            try {
                // A null reply, a code other than 200 or malformed JSON only hides the progress
                // bar; the user sees no message.
                if (responseJson != null) {
                    JSONObject response = new JSONObject(responseJson);
                    if (response.getInt("code") == 200) {
                        // A code-200 reply with an empty testList is treated as a failure and
                        // shown as a toast.
                        if (response.getJSONArray("testList").length() == 0) {
                            Toast.makeText(context, "Something went wrong! Please try again", Toast.LENGTH_LONG).show();
                        } else {
                            SharedPreferences.Editor editor = billPrefs.edit();
                            editor.putString("jsonResponse", responseJson);
                            // commit writes synchronously before the host is notified, so anything
                            // reading "jsonResponse" after onBillSaved2, including a later
                            // restore, sees this reply.
                            editor.commit();
                            billingListener.onBillSaved2();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
