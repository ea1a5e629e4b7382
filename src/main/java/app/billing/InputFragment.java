/*
 * Collects the billing details for one patient (amount paid, comment, referral, organization and
 * payment mode), shows the tests and total read from a JSON string in patient preferences, and
 * posts the bill to the server. onCreateView reads patient and settings preferences, fills the
 * autocomplete lists from the local database, draws one row per test and wires the listeners. A
 * tap on the save layout builds billObject and starts SaveBillTask; on success that task calls
 * persistBill, which writes the results back to patient preferences and notifies the host through
 * OnBillSavedListener. AddOrganizationTask and AddReferralTask post new entries, store the
 * returned ids locally and reload the matching autocomplete list. The host activity must implement
 * OnBillSavedListener, which onAttach enforces.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvitia.R;

import app.db.DatabaseHelper;
import app.support.RequestBuilder;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;

@SuppressLint("ValidFragment")
public class InputFragment extends Fragment {

    /**
     * Assigned in onAttach from the host activity and invoked by persistBill once a saved bill has
     * been written to preferences.
     */
    public OnBillSavedListener listener;
    public interface OnBillSavedListener {
        void onBillSaved();
    }
    public View rootView;
    public String currency;
    public Spinner paymentModeSpinner;
    public TextView currencyLabel,amountLabel, commentLabel, orgLabel, referralLabel,returnLabel, balanceLabel, payableLabel, spareLabel1, spareLabel2, spareLabel3, spareLabel4, spareLabel5, spareLabel6, spareLabel7;
    public EditText amountInput,commentInput, spareInput1, spareInput2,spareInput3,spareInput4,spareInput5,spareInput6,spareInput7;

    public AutoCompleteTextView referralInput;
    public AutoCompleteTextView orgInput;
    public Button addReferralButton,addOrgButton;
    public LinearLayout saveBillLayout;
    public LinearLayout testListLayout;
    public LinearLayout orgLayout;

    //BILL VARIABLES
    public String totalAmount, remainingAmount,paymentMode,amountPaid,testName,testAmount = new String(),testId="",orgId,docId,referralName,orgName,jsonResponse;
    /**
     * billId comes from the save response; collectionCenterMode, read from settings, decides
     * whether the organization row is shown and how an organization id is resolved; defaultOrgId
     * scopes the organization and referral lists and new records.
     */
    public int billId, testQuantity, collectionCenterMode, defaultOrgId;
    /**
     * Rebuilt in onCreateView from the saved response with one object per test, using the keys
     * testID, testName, testQuantity and testAmount, and sent as the bill's testList.
     */
    public JSONArray testList = new JSONArray();
    /**
     * Reused across save taps; each put replaces the earlier value for that key, so a second tap
     * sends the latest inputs instead of adding to the first.
     */
    public JSONObject billObject = new JSONObject();;
    /**
     * Written on the background thread by SaveBillTask and read in its onPostExecute.
     */
    public String billResponse;
    /**
     * Referral name looked up by the save handler after it starts SaveBillTask; persistBill stores
     * it under "referral".
     */
    public String referralResponse;

    //PATIENT INFO VARIABLES
    public int restoreState = 0;
    public int patientId;
    public String patientName;
    public String token;

    /* DATABASE VARIABLES */
    public DatabaseHelper dataStore;
    public SharedPreferences settingsPrefs,patientPrefs;
    public Context context;

    /*New Referral Details Variables*/
    public String newReferralName;
    public String newReferralContact;
    public String newReferralEmail;
    public String newReferralAddress;

    /*New Organization Details Variables*/
    public String newOrgName;
    public String newOrgContact;
    public String newOrgEmail;

    /*Previously saved bill values */
    public String  savedTotal, savedReferral,savedOrg,savedAmountPaid,savedRemaining;
    //PROGRESS BAR
    public ProgressBar saveProgress;

    /* USER DETAILS VARIABLE */
    public UserSession userSession;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_save_bill_new, container, false);
        context = this.getActivity();
        dataStore = new DatabaseHelper(context);
        userSession = new UserSession();
        // Replaces the fresh UserSession with the stored row with id 1; its token feeds the
        // multi-lab id lookup and the add-organization and add-referral payloads.
        userSession = dataStore.getDeveloper(1);/*Fetch User Session Details*/
        settingsPrefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.SETTINGS_PREFS, Context.MODE_PRIVATE);
        /* fetching all the patient details from the sharedpreferences*/
        patientPrefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.PATIENT_PREFS, Context.MODE_PRIVATE); /* initializing the sharedpreferences*/
        // Absent keys yield 0 or "", and docId and orgId act as fallbacks when the referral or
        // organization input is left empty at save time.
        patientId = patientPrefs.getInt("patientId", 0);
        patientName = patientPrefs.getString("PatientFullName","");
        token = patientPrefs.getString("token","");
        docId = patientPrefs.getString("docId","");
        orgId = patientPrefs.getString("orgId","");
        patientPrefs.getString("PatientAge","");
        patientPrefs.getString("PatientGender","");
        referralName = patientPrefs.getString("docName","");
        orgName = patientPrefs.getString("orgName","");
        // Holds the test list and bill total drawn below; persistBill copies it to
        // "jsonResponsePrint".
        jsonResponse = patientPrefs.getString("jsonResponse","");

        // A missing key defaults to 3, which is neither 0 nor 1, so the organization row stays
        // hidden and a typed organization resolves to "0" on save.
        collectionCenterMode = settingsPrefs.getInt("isCollectionCenter", 3);
        currency = settingsPrefs.getString("currency", "₹");
        //Spinner Start
        paymentModeSpinner = (Spinner) rootView.findViewById(R.id.spinnerPaymentMode);
        //Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity().getApplicationContext(), R.layout.spinnerlayout, paymentModes);

        //Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.spinnerlayout);
        //Apply the adapter to the spinner
        paymentModeSpinner.setAdapter(adapter);
        paymentModeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Reapplies the position just picked; the payment mode itself is only read from
                // the spinner when the bill is saved.
                paymentModeSpinner.setSelection(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        //Spinner end

        referralInput   = (AutoCompleteTextView) rootView.findViewById(R.id.editTextAddReferral);
        orgInput =  (AutoCompleteTextView) rootView.findViewById(R.id.editTextAddOrganization);
        commentInput =  (EditText) rootView.findViewById(R.id.editTextAddComment);
        amountInput = (EditText) rootView.findViewById(R.id.editTextAmountPaid);
        orgLayout = (LinearLayout) rootView.findViewById(R.id.layoutAddOrg);
        testListLayout = (LinearLayout) rootView.findViewById(R.id.layoutTestlistNames);
        saveBillLayout = (LinearLayout) rootView.findViewById(R.id.layoutSaveBill);

        amountLabel = (TextView) rootView.findViewById(R.id.txtAmountPaid);
        commentLabel = (TextView) rootView.findViewById(R.id.txtAddComment);
        orgLabel = (TextView) rootView.findViewById(R.id.txtAddOrganization);
        referralLabel =  (TextView) rootView.findViewById(R.id.txtAddReferral);

        payableLabel = (TextView) rootView.findViewById(R.id.txtPayableAmount);
        balanceLabel =  (TextView) rootView.findViewById(R.id.txtBalanceAmount);
        returnLabel = (TextView) rootView.findViewById(R.id.txtReturn);
        currencyLabel = (TextView) rootView.findViewById(R.id.txtCurrency);
        currencyLabel.setText(currency);

        saveProgress = (ProgressBar) rootView.findViewById(R.id.progressSaveBill);
        saveProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        // With several labs, the lab id is looked up by the session token; otherwise the lab id
        // stored with the organization info is used.
        if(dataStore.hasMultipleLabs() == true) {
            defaultOrgId = dataStore.getMulticenterLabId(userSession.token);
        } else {
            defaultOrgId = dataStore.getOrgInfo().labId;

        }

        /*Loading Org Names and Ref Doc Names */
        loadReferrals(0);
        // Only mode 0 shows the organization input and gives it suggestions; selecting one there
        // narrows the referral list.
        if (collectionCenterMode == 0) {
            loadOrganizations();
            orgLayout.setVisibility(View.VISIBLE);
        }

        /*AddReferral and AddOrganization Listeners*/
        addReferralButton = (Button) rootView.findViewById(R.id.btnAddReferralName);
        addOrgButton = (Button) rootView.findViewById(R.id.btnAddOrganizationName);
        addReferralButton.setOnClickListener(new AddReferralClickListener(InputFragment.this));
        addOrgButton.setOnClickListener(new AddOrganizationClickListener(InputFragment.this));

        amountInput.setOnFocusChangeListener(new LabelFocusColorListener1(this));
        commentInput.setOnFocusChangeListener(new LabelFocusColorListener2(this));
        orgInput.setOnFocusChangeListener(new LabelFocusColorListener3(this));
        referralInput.setOnFocusChangeListener(new LabelFocusColorListener4(this));

        /*Loading the test list from the saved response*/
        try {
            // An empty stored string, the preference default, fails to parse; the JSONException is
            // caught, so no test rows are drawn and totalAmount stays null.
            if(jsonResponse != null){
                JSONObject data = new JSONObject(jsonResponse);
                // The value is discarded, but a missing "code" key throws and skips the whole test
                // list.
                data.getInt("code");
                JSONArray tests = data.getJSONArray("testList");

                for (int i = 0; i < tests.length(); i++) {
                    JSONObject sObject = tests.getJSONObject(i);
                    testName = sObject.getString("testName");
                    testAmount = sObject.getString("testAmount");
                    testQuantity = sObject.getInt("testQuantity");
                    testId = sObject.getString("testId");
                    // Each test gets its own inflated row, appended to testListLayout in response
                    // order.
                    LayoutInflater alinflater = getActivity().getLayoutInflater();
                    View item = alinflater.inflate(R.layout.testlistlayout, null);

                    ((TextView) item.findViewById(R.id.txtTestList)).setText(testName);
                    ((TextView) item.findViewById(R.id.txtTestAmount)).setText(currency + " " + testAmount);
                    ((TextView) item.findViewById(R.id.txtTestQuantity)).setText(String.valueOf(testQuantity));
                    testListLayout.addView(item);
                    JSONObject tempObj = new JSONObject();
                    try {
                        // The outgoing key is spelled testID, unlike the testId key read from the
                        // response.
                        tempObj.put("testID", testId);
                        tempObj.put("testName", testName);
                        tempObj.put("testQuantity", testQuantity);
                        tempObj.put("testAmount", testAmount);
                        testList.put(tempObj);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // A total of 0 leaves totalAmount null, so the payable label shows 0.00 and the
                // balance label is left unset.
                if(data.getInt("billTotal") != 0) {
                    totalAmount = String.valueOf(data.getInt("billTotal"));
                }
                if(totalAmount == null) {
                    payableLabel.setText(currency+"  0.00");
                } else {
                    payableLabel.setText(currency+" "+totalAmount);
                    balanceLabel.setText(currency+" "+totalAmount);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //END JSON PARSE

        //Prefill referral and organization names
        if(referralName != null) {
            referralInput.setText(referralName);
        }
        if(orgName != null) {
            orgInput.setText(orgName);
        }

        saveBillLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag gates only the network call; billObject is still filled below when the
                // amount is rejected.
                boolean isAdvPaidOkay = false;
                // Example with total "500": empty input sends "0" with 500 remaining; 600 sets an
                // error and sends nothing; 300 becomes amountPaid "300", with the remainder taken
                // from the text watcher.
                if(isEmpty(amountInput)) {
                    amountPaid = "0";
                    remainingAmount = totalAmount;
                    isAdvPaidOkay = true;
                } else {
                    int allowedAmountPaid = Integer.parseInt(amountInput.getText().toString());
                    // A null total counts as 0 here, so any positive payment is rejected while no
                    // total is loaded.
                    int totalAmountPaid = totalAmount == null ? 0 : Integer.parseInt(totalAmount);
                    if(allowedAmountPaid > totalAmountPaid) {
                        amountInput.setError("Amount cannot be greater than total amount");
                        isAdvPaidOkay = false;
                    } else {
                        amountPaid = String.valueOf(allowedAmountPaid);
                        isAdvPaidOkay = true;
                    }
                }

                // Empty input falls back to the preference orgId; mode 1 uses the stored
                // organization's id, mode 0 looks up the typed name, and any other mode sends "0".
                String orgIdValue;
                if(isEmpty(orgInput)) {
                    orgIdValue = orgId; //In case nothing is selected or created
                } else {
                    if (collectionCenterMode == 1) {
                        orgIdValue = String.valueOf(dataStore.getOrgInfo().orgId);
                    } else if( collectionCenterMode == 0) {
                    String tempOrgName ;
                    tempOrgName = orgInput.getText().toString();
                    orgIdValue  =  dataStore.getOrgId(tempOrgName);
                    } else {
                        orgIdValue = "0";
                    }
                }

                // An empty referral input falls back to the preference docId; otherwise the typed
                // name is looked up in the local referral table.
                String referralDocId;
                if(isEmpty(referralInput)) {
                    referralDocId = docId;
                } else {
                    String tempReferralName = referralInput.getText().toString();
                    referralDocId = dataStore.getReferralDocId(tempReferralName);
                }

                String comment = commentInput.getText().toString();

                // Positions follow paymentModes, for example position 3 "Credit card" becomes
                // "CREDIT CARD"; a position outside 0 to 6 leaves the previous paymentMode in
                // place.
                if (paymentModeSpinner.getSelectedItemPosition() == 0) {
                    paymentMode = "CASH";
                } else if (paymentModeSpinner.getSelectedItemPosition() == 1) {
                    paymentMode = "CHEQUE";
                } else if (paymentModeSpinner.getSelectedItemPosition() == 2) {
                    paymentMode = "CREDIT";
                } else if (paymentModeSpinner.getSelectedItemPosition() == 3) {
                    paymentMode = "CREDIT CARD";
                } else if (paymentModeSpinner.getSelectedItemPosition() == 4) {
                    paymentMode = "DEBIT CARD";
                } else if (paymentModeSpinner.getSelectedItemPosition() == 5) {
                    paymentMode = "FREE";
                } else if (paymentModeSpinner.getSelectedItemPosition() == 6) {
                    paymentMode = "ONLINE";
                }

                try {
                    billObject.put("patientName", patientName);
                    billObject.put("patientId", patientId);
                    billObject.put("organizationId", orgIdValue);
                    billObject.put("referralId", referralDocId);
                    billObject.put("advanceAmount", amountPaid);
                    billObject.put("billTotal", totalAmount);
                    billObject.put("token", token);
                    billObject.put("comment", comment);
                    billObject.put("paymentMode", paymentMode);
                    billObject.put("testList", testList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Execution is asynchronous; the handler continues below while the request runs.
                if(isAdvPaidOkay == true  ){
                    (new SaveBillTask()).execute();
                }


                try {
                    // This runs on the UI thread before the handler returns, and SaveBillTask's
                    // onPostExecute also runs on the UI thread afterwards, so referralResponse is
                    // set before persistBill reads it.
                    referralResponse = dataStore.getReferralDocName(referralDocId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example with total 500: typing 200 shows 300 as "Balance Amount :", typing 600
                // shows 100 as "Return Amount :", and typing 500 shows 0 while keeping the
                // previous caption.
                if (!isEmpty(amountInput)) {
                    try {
                        // A null or non-numeric total, or non-numeric input, throws here; the
                        // catch leaves both the label and remainingAmount unchanged.
                        long totAmt = Integer.parseInt(totalAmount);
                        long payedAmt = Integer.parseInt(String.valueOf(s));
                        long balAmt;
                        if (totAmt > payedAmt) {
                            balAmt = totAmt - payedAmt;
                            returnLabel.setText("Balance Amount :");
                        } else if (payedAmt > totAmt) {
                            balAmt =  payedAmt - totAmt;
                            returnLabel.setText("Return Amount :");
                        } else {
                            balAmt = 0;
                        }
                        String tempBalAmt = String.valueOf(balAmt);
                        // remainingAmount is sent to preferences by persistBill, so it tracks
                        // every keystroke rather than the value at save time.
                        remainingAmount = String.valueOf(tempBalAmt);
                        balanceLabel.setText(currency+" "+tempBalAmt);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Clearing the input restores the full total as both the shown balance and the
                    // remainder.
                    balanceLabel.setText(currency+" "+totalAmount);
                    remainingAmount = totalAmount;
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // When a referral or organization is already filled in, focus moves on to the comment
        // field.
        if (!isEmpty(referralInput)) {
            commentInput.requestFocus();
        }

        if (!isEmpty(orgInput)) {
            commentInput.requestFocus();
        }
        // These views live in the host activity's layout and are hidden while this form is shown.
        LinearLayout newBottomBar = (LinearLayout) getActivity().findViewById(R.id.layoutSecondaryToolbar);
        TextView patientNameTxt = (TextView) getActivity().findViewById(R.id.txtPatientName);
        newBottomBar.setVisibility(View.GONE);
        patientNameTxt.setVisibility(View.GONE);

        /*Restore previously saved bill values */
        if(restoreState == 1) {
        	// Reads the keys that persistBill writes, so a previously saved bill can be shown
        	// again.
        	savedAmountPaid = patientPrefs.getString("amountPaid","");
        	savedRemaining = patientPrefs.getString("remaining","");
        	savedTotal = patientPrefs.getString("totalAmount","");
        	savedReferral = patientPrefs.getString("referral","");
        	patientPrefs.getString("paymentMode","");

        	// Only in mode 0 are the saved values filled in; setFocusable(false) keeps the
        	// referral, amount and organization fields from being edited.
        	if(collectionCenterMode == 0 ) {
        		savedOrg = patientPrefs.getString("org","");

            	referralInput.setText(savedReferral);
                referralInput.setFocusable(false);

                amountInput.setText(savedAmountPaid);
                amountInput.setFocusable(false);

                if(collectionCenterMode == 0) {
                    orgInput.setText(savedOrg);
                    orgInput.setFocusable(false);
                }
                // These labels get the raw saved strings, without the currency prefix used
                // elsewhere.
                payableLabel.setText(savedTotal);
                balanceLabel.setText(savedRemaining);
            }
        }

        return rootView;
    }

    @SuppressWarnings("unchecked")
    public void loadOrganizations() {
        // Organization names are scoped to the default lab id and offered as autocomplete
        // suggestions.
        final String orgNames[] = dataStore.getOrgNames(defaultOrgId);
        ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.spinnerlayout, orgNames);
        adapter.setDropDownViewResource(R.layout.spinnerlayout);
        orgInput.setAdapter(adapter);

        // Choosing a suggestion resolves its id by name and reloads referrals for that
        // organization; a lookup that fails to parse is caught and the referral list stays as it
        // was.
        orgInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                try{
                    String orgName = (String) adapter.getItem(position);
                    String orgIdString = dataStore.getOrgId(orgName);
                    int orgId = Integer.parseInt(orgIdString);
                    loadReferrals(orgId);
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    @SuppressWarnings("unchecked")
    public void loadReferrals(int organizationId) {
        String referralDocNames[];

        // Short-circuit: id 0 skips the per-organization query. Otherwise, an empty result for,
        // say, organization 12 also falls back to every referral of the default lab.
        if(organizationId == 0 || (referralDocNames = dataStore.getReferralDocNames(organizationId, defaultOrgId)).length == 0){
            referralDocNames = dataStore.getReferralDocNamesByLab(defaultOrgId);
        }

        ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.spinnerlayout, referralDocNames);
        adapter.setDropDownViewResource(R.layout.spinnerlayout);
        // Each call installs a fresh adapter, replacing the previous suggestions.
        referralInput.setAdapter(adapter);
    }



        /*Save Organizations ASYCTASK*/

    public class AddOrganizationTask extends AsyncTask<Void, Void, Void> {
        /**
         * Raw server reply, set in doInBackground and parsed in onPostExecute; it stays null if
         * the post throws.
         */
        public String response;
        public JSONObject orgPayload;
        @Override
        protected void onPreExecute() {
            // Builds the payload on the UI thread from the newOrg fields and the session token
            // before the background post.
            super.onPreExecute();
            try {
                orgPayload = new JSONObject();
                orgPayload.put("orgFullName", newOrgName);
                orgPayload.put("token", userSession.token);
                orgPayload.put("orgContact", newOrgContact);
                orgPayload.put("orgEmail", newOrgEmail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Map<String, String> postParams = new HashMap<String, String>();
                // The string concatenation turns the payload into its JSON text, sent as the form
                // field "organizationData".
                postParams.put("organizationData", ""+orgPayload);
                ApiClient jsonParser = new ApiClient();
                response = jsonParser.post(AppUtils.ADD_ORGANIZATION_URL, postParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // A null or non-JSON response throws here and is caught, so nothing is stored and
                // the input is left as typed.
                JSONObject jsonResponse = new JSONObject(response);
                int orgId = jsonResponse.getInt("orgId");
                String orgFullName = jsonResponse.getString("orgFullName");
                // The returned id is stored under the default lab, then the list is reloaded so
                // the new name appears among the suggestions.
                dataStore.insertOrganization(orgId, orgFullName, defaultOrgId);
                orgInput.setText(orgFullName);
                loadOrganizations();
            } catch (Exception e3) {
                e3.printStackTrace();
            }

        }

    }

    /**
     * Posts a new referral built from the newReferral fields and the session token, then stores
     * the returned docId locally under the preference orgId and the default lab, fills the
     * referral input and reloads the lab-wide list.
     */
    public class AddReferralTask extends AsyncTask<Void, Void, Void> {
        public String response;
        public JSONObject referralPayload;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                referralPayload = new JSONObject();
                referralPayload.put("referralName", newReferralName);
                referralPayload.put("token", userSession.token);
                referralPayload.put("referralContact", newReferralContact);
                referralPayload.put("referralEmail", newReferralEmail);
                referralPayload.put("referralAddress", newReferralAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Map<String, String> postParams = new HashMap<String, String>();
                postParams.put("referralData", ""+referralPayload);
                ApiClient jsonParser = new ApiClient();
                response = jsonParser.post(AppUtils.ADD_REFERRAL_URL, postParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonResponse = new JSONObject(response);
                int docId = jsonResponse.getInt("docId");
                String docFullName = jsonResponse.getString("docFullName");
                // orgId must parse as an integer; an empty preference value throws
                // NumberFormatException, which is caught before the input is filled or the list
                // reloaded.
                dataStore.insertReferral(docId, docFullName, Integer.parseInt(orgId), defaultOrgId);
                referralInput.setText(docFullName);
                // Reloading with 0 shows the lab-wide list, which includes the referral just
                // inserted.
                loadReferrals(0);
            } catch (Exception e) {
                e.printStackTrace();
            }



        }

    }


    /**
     * Sends billObject to the save endpoint, showing progress and blocking the save layout while
     * the request runs, and hands a successful result to persistBill.
     */
    public class SaveBillTask extends AsyncTask<Void, Void, Void> {
        public String billPayload;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveProgress.setVisibility(View.VISIBLE);
            // Disabling the layout stops repeated taps from starting a second save while one is
            // pending.
            saveBillLayout.setEnabled(false);
            // Taken on the UI thread so the background post sends billObject exactly as it was
            // when the task started.
            billPayload = billObject.toString();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Map<String, String> postParams = new HashMap<String, String>();
                postParams.put("billObject", billPayload);
                ApiClient jsonParser = new ApiClient();
                // billResponse stays null, or keeps a previous reply, if the post throws.
                billResponse = jsonParser.post(AppUtils.SAVE_BILL_URL, postParams);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            saveProgress.setVisibility(View.GONE);
            // Re-enabled whatever the outcome, so the user can retry after an error toast.
            saveBillLayout.setEnabled(true);
            try {
                if(billResponse != null) {
                    JSONObject data = new JSONObject(billResponse);
                    int code = data.getInt("code");
                    // Only code 200 leads to persistBill; a missing billId throws and is caught,
                    // so nothing is persisted and no toast is shown.
                    if (code == 200) {
                        billId = data.getInt("billId");
                        persistBill();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Display labels for the spinner; index i maps to the payment code chosen in the save handler.
     */
    public static final String[] paymentModes = {"Cash", "Cheque", "Credit", "Credit card", "Debit card", "Free",
            "Online payment"};


    /*Method To check if Edit Text is Empty*/
    public final boolean isEmpty(EditText EditText) {

        // A field counts as empty when RequestBuilder.getTextLength reports 0; whitespace handling
        // depends on that method.
        if (RequestBuilder.getTextLength(EditText) == 0)
            return true;
        return false;
    }
    /**
     * Writes the keys that the restore block in onCreateView reads back, plus billId and a copy of
     * the test response under "jsonResponsePrint".
     */
    public void persistBill()  {



        SharedPreferences.Editor patientEditor = patientPrefs.edit();
        patientEditor.putString("jsonResponsePrint", jsonResponse);
        patientEditor.putString("totalAmount", totalAmount);
        patientEditor.putString("amountPaid", amountPaid);
        patientEditor.putString("remaining", remainingAmount);
        patientEditor.putInt("billId", billId);
        patientEditor.putString("paymentMode", paymentMode);
        patientEditor.putString("referral", referralResponse);
        if(collectionCenterMode == 0) {
        	// orgName here is the preference value read at start-up, not the text currently in the
        	// organization input.
        	patientEditor.putString("org", orgName);
        }
        // commit writes synchronously, so the values are stored before onBillSaved runs.
        patientEditor.commit();

        // Notify the host activity
        listener.onBillSaved();

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnBillSavedListener; otherwise attaching fails with a
            // ClassCastException that carries the host's description.
            listener = (OnBillSavedListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnListItemSelectedListener");
        }
    }


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    @SuppressLint("ValidFragment")
    public InputFragment() {

    }


}
