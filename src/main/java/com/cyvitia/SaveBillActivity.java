/*
 * Shows a bill screen for one patient, built from the test-list JSON passed in the launching
 * intent. The user can set a referring doctor, an organization, a comment, a payment mode, an
 * additional amount, a concession (as an amount or a percent) and the amount paid. Text watchers
 * on the three amount fields call recalculateBill, which derives the payable and balance figures
 * from billTotal and writes them into text views. The save click reads those displayed figures
 * back, resolves organization and referral ids through DatabaseHelper, fills billObject and runs
 * SubmitBillTask to post it in the background. A 200 code from the server stores billId and opens
 * PrintReceiptActivity with the figures captured at save time.
 */
package com.cyvitia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.lab.AdditionalAmountFocusListener;
import app.ui.SaveBillFocusListener;
import app.ui.SaveBillFocusListenerD;
import app.ui.SaveBillFocusListenerE;
import app.ui.SaveBillFocusListenerF;
import app.ui.SaveBillItemClickListener;
import app.db.DatabaseHelper;
import app.util.ApiClient;
import app.util.AppUtils;

import app.support.RequestBuilder;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveBillActivity extends AppCompatActivity {

	public Toolbar toolbar;
	/**
	 * Scratch values for the test being parsed in onCreate; each loop pass overwrites them, so
	 * afterwards they hold the last test in the list.
	 */
	public String currentTestId = "";
	public String currentTestName;
	public String currentTestAmount = new String();
	public int currentTestQuantity;
	/**
	 * Raw reply from the save post; it keeps its earlier value, null on the first attempt, when
	 * the post throws.
	 */
	public String saveResponse;
	/**
	 * Intent JSON holding testList and billTotal; it is also forwarded unchanged to the receipt
	 * screen.
	 */
	public String billJson;
	public String paymentMode;
	public String patientGender;
	public String patientAge;
	public String orgName;
	public String currency;
	public String doctorName;
	/**
	 * The index order here is what the save click maps to server codes, so reordering entries
	 * changes which code is sent.
	 */
	public static final String[] paymentModes = new String[] { "Cash", "Cheque", "Credit", "Credit card", "Debit card", "Free", "Online payment" };
	public DatabaseHelper dbHelper;
	public SharedPreferences prefs;
	/**
	 * Whole-number total as text; null when the intent JSON is missing or its billTotal is 0,
	 * until recalculateBill replaces null with "0".
	 */
	public String billTotal;
	/**
	 * Filled once in onCreate from the intent's tests and sent as the bill's testList.
	 */
	public JSONArray testList = new JSONArray();
	/**
	 * Reused across save clicks; each put replaces the earlier value under the same key.
	 */
	public JSONObject billObject = new JSONObject();
	public String authToken;
	public int patientId;
	public String patientName;
	/**
	 * Set from the server reply in onPostExecute just before the receipt screen is opened.
	 */
	public int billId;
	public String orgId;
	/**
	 * Lab id used to filter referral doctors and organization names; it must be set before
	 * loadReferrals and getOrgNames run.
	 */
	public int resolvedOrgId;
	public String referralName;
	/**
	 * These five figures are copied from the displayed text views when save is clicked and then
	 * passed to the receipt screen.
	 */
	public String remainingAmount;
	public String advanceAmount;
	public String totalAmount;
	public String additionalAmount;
	public String concessionAmount;
	/**
	 * Read with a default of 3, which matches neither 0 nor 1, so the organization picker stays
	 * hidden and a typed organization resolves to id "0" on save.
	 */
	public int collectionCenterMode;
	public int orgFlag;
	public RadioButton radioPercent, radioRupee;
	/**
	 * 0 means the concession input is an amount, 1 means a percent; the radio handlers switch it
	 * and recalculateBill reads it.
	 */
	public int concessionType = 0;
	/**
	 * 0 means no appointment; the key is only added to billObject when the intent supplied a
	 * non-zero id.
	 */
	public int appointmentId = 0;
	public Spinner paymentModeSpinner;
	public LinearLayout addOrgLayout, testListLayout, saveBillLayout;
	public AutoCompleteTextView referralInput, organizationInput;
	public TextView amountPaidLabel, concessionUnitLabel, concessionCurrencyLabel, currencyLabel, commentLabel, organizationLabel, referralLabel, additionalAmountText, addAmountText, concessionAmountText, concessionLabel, returnText, payableAmountText, additionalCurrencyText, payableCurrencyText, balanceCurrencyText, balanceAmountText;
	public EditText additionalAmountInput, commentInput, concessionInput, amountPaidInput;
	public ProgressBar progressBar;
	public Context context;
	public String docId;
	public boolean isTablet;
	public Bundle extras;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_bill);
		// find the toolbar view inside the activity layout
		toolbar = findViewById(R.id.toolbar);
		// Sets the Toolbar to act as the ActionBar for this Activity window.
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// setStatusBarColor exists only from API 21, so the blue status bar is applied only on
		// those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.blue_900));
		}

		context = this;

		isTablet = getResources().getBoolean(R.bool.isTablet);
		boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

		// Tablets are locked to landscape and other devices to portrait, whatever the current
		// rotation.
		if (isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		dbHelper = new DatabaseHelper(context);

		// All keys except appointmentId are read unconditionally; appointmentId keeps its 0
		// default when absent.
		extras = getIntent().getExtras();
		patientId = extras.getInt("patientId");
		patientName = extras.getString("PatientFullName");
		authToken = extras.getString("token");
		docId = extras.getString("docId");
		orgId = extras.getString("orgId");
		patientAge = extras.getString("PatientAge");
		patientGender = extras.getString("PatientGender");
		orgName = extras.getString("orgName");
		doctorName = extras.getString("docName");
		if(extras.containsKey("appointmentId")){
			appointmentId = extras.getInt("appointmentId");
		}
		billJson = extras.getString("jsonResponse");

		// Title reads like "Name (Gender-Age)"; a missing extra shows as "null".
		getSupportActionBar().setTitle(patientName + " (" + patientGender  +"-"+ patientAge +")");

		prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
		// The same preferences supply the currency symbol, shown with ₹ when none is stored.
		collectionCenterMode = prefs.getInt("isCollectionCenter", 3);
		currency = prefs.getString("currency", "₹");
		orgFlag = prefs.getInt("orgFlag", 0);

		paymentModeSpinner = findViewById(R.id.spinnerPaymentMode);
		ArrayAdapter<String> paymentModeAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, paymentModes);
		paymentModeAdapter.setDropDownViewResource(R.layout.spinnerlayout);
		paymentModeSpinner.setAdapter(paymentModeAdapter);
		paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				// On selecting a spinner item
				paymentModeSpinner.setSelection(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});


		// resolvedOrgId comes from the multicenter lookup when several labs exist, otherwise from
		// the single stored organization.
		if(dbHelper.hasMultipleLabs()){
			resolvedOrgId = dbHelper.getMulticenterLabId(authToken);
		}else {
			resolvedOrgId = dbHelper.getOrgInfo().orgId;
		}

		referralInput = findViewById(R.id.editTextAddReferral);
		organizationInput = findViewById(R.id.editTextAddOrganization);
		commentInput = findViewById(R.id.editTextAddComment);

		amountPaidInput = findViewById(R.id.editTextAmountPaid);
		additionalAmountInput = findViewById(R.id.editAdditionalAmnt);
		concessionInput = findViewById(R.id.etConcessionAmnt);

		addOrgLayout = findViewById(R.id.layoutAddOrg);
		testListLayout = findViewById(R.id.layoutTestlistNames);
		saveBillLayout = findViewById(R.id.layoutSaveBill);

		amountPaidLabel = findViewById(R.id.txtAmountPaid);
		commentLabel = findViewById(R.id.txtAddComment);
		organizationLabel = findViewById(R.id.txtAddOrganization);
		referralLabel = findViewById(R.id.txtAddReferral);
		payableAmountText = findViewById(R.id.txtPayableAmount);
		balanceAmountText = findViewById(R.id.txtBalanceAmount);
		returnText = findViewById(R.id.txtReturn);
		currencyLabel = findViewById(R.id.txtCurrency);
		additionalAmountText = findViewById(R.id.txtAdditionalAmnt);
		addAmountText = findViewById(R.id.txtAddAmnt);
		concessionCurrencyLabel = findViewById(R.id.txtCurrencyCons);
		concessionUnitLabel = findViewById(R.id.txtCurrConss);
		concessionAmountText = findViewById(R.id.txtConcAmnt);
		concessionLabel = findViewById(R.id.txtConcession);
		payableCurrencyText = findViewById(R.id.txtCurrencyPayable);
		additionalCurrencyText = findViewById(R.id.txtCurrencyAdditional);
		balanceCurrencyText = findViewById(R.id.txtCurrencyBalance);
		currencyLabel.setText(currency);
		payableCurrencyText.setText(currency);
		additionalCurrencyText.setText(currency);
		balanceCurrencyText.setText(currency);
		balanceCurrencyText.setText(currency);
		concessionCurrencyLabel.setText(currency);
		concessionUnitLabel.setText(currency);

		progressBar = findViewById(R.id.progressSaveBill);

		radioPercent = findViewById(R.id.radioConcessionPercent);
		radioRupee = findViewById(R.id.radioConcessionRupee);
		// Each radio handler unchecks the other by hand, switches the concession unit label and
		// recalculates at once, so the payable figure follows the new unit without retyping.
		radioRupee.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				radioPercent.setChecked(false);
				radioRupee.setChecked(true);
				concessionType = 0;
				concessionLabel.setText("Concession Amount");
				concessionUnitLabel.setText(currency);
				recalculateBill();
			}
		});
		radioPercent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				radioRupee.setChecked(false);
				radioPercent.setChecked(true);
				concessionType = 1;
				concessionLabel.setText("Concession Percent");
				concessionUnitLabel.setText("%");
				recalculateBill();
			}
		});

		// loginType 0 skips the per-login lookup, so the list always comes from
		// getReferralDocNamesByLab here.
		loadReferrals(0);

		// The organization autocomplete is only filled and shown in multi-centre mode (0) with
		// orgFlag 1.
		if(collectionCenterMode == 0 && orgFlag == 1){
			String[] OrgSpinnerValues = dbHelper.getOrgNames(resolvedOrgId);
			ArrayAdapter<String> orgSpinnerAdapter = new ArrayAdapter<String>(this,R.layout.spinnerlayout, OrgSpinnerValues);
			orgSpinnerAdapter.setDropDownViewResource(R.layout.spinnerlayout);
			organizationInput.setAdapter(orgSpinnerAdapter);
			organizationInput.setOnItemClickListener(new SaveBillItemClickListener(this, orgSpinnerAdapter));

			addOrgLayout.setVisibility(View.VISIBLE);
		}

		// Each input gets its own focus listener built around this activity.
		amountPaidInput.setOnFocusChangeListener(new SaveBillFocusListener(this));
		additionalAmountInput.setOnFocusChangeListener(new AdditionalAmountFocusListener(this));
		commentInput.setOnFocusChangeListener(new SaveBillFocusListenerF(this));
		organizationInput.setOnFocusChangeListener(new SaveBillFocusListenerE(this));
		referralInput.setOnFocusChangeListener(new SaveBillFocusListenerD(this));

		try {
			// If testList or a test key is missing, the JSONException jumps to the outer catch;
			// rows already added stay on screen and billTotal is not read.
			if(billJson != null) {
				JSONObject jsonRootObject = new JSONObject(billJson);
				JSONArray jsonArray = jsonRootObject.getJSONArray("testList");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					currentTestName = jsonObject.getString("testName");
					currentTestAmount = jsonObject.getString("testAmount");
					currentTestQuantity = jsonObject.getInt("testQuantity");
					currentTestId = jsonObject.getString("testId");

					// Add a row for this test to the test list layout
					View secondLayout = this.getLayoutInflater().inflate(R.layout.testlistlayout, null);
					TextView txtTestList = secondLayout.findViewById(R.id.txtTestList);
					txtTestList.setText(currentTestName);
					TextView txtTestAmount = secondLayout.findViewById(R.id.txtTestAmount);
					txtTestAmount.setText(currency + " " + currentTestAmount);
					TextView txtTestQuantity = secondLayout.findViewById(R.id.txtTestQuantity);
					txtTestQuantity.setText(String.valueOf(currentTestQuantity));
					testListLayout.addView(secondLayout);

					// Makes json of test name and test amount
					JSONObject doseNameData = new JSONObject();
					try {
						doseNameData.put("testID", currentTestId);
						doseNameData.put("testName", currentTestName);
						doseNameData.put("testQuantity", currentTestQuantity);
						doseNameData.put("testAmount", currentTestAmount);
						testList.put(doseNameData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A billTotal of 500 gives "500" on both payable and balance; 0 leaves billTotal
				// null, so payable shows "0.00" and balance keeps its layout text.
				if (jsonRootObject.getInt("billTotal") != 0) {
					billTotal = String.valueOf(jsonRootObject.getInt("billTotal"));
				}
				if(billTotal == null){
					payableAmountText.setText("0.00");
				} else {
					payableAmountText.setText(billTotal);
					balanceAmountText.setText(billTotal);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Names passed in the intent prefill the inputs; on save they are looked up again by name
		// in the database.
		if (doctorName != null) {
			referralInput.setText(doctorName);
		}

		if (orgName != null) {
			organizationInput.setText(orgName);
		}

		// Save reads the figures currently on screen, resolves ids, and submits only when neither
		// the concession nor the paid field shows an error.
		saveBillLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These come from the text views recalculateBill writes, not from the inputs, so
				// they reflect the last recalculation.
				remainingAmount = balanceAmountText.getText().toString();
				additionalAmount = additionalAmountText.getText().toString();
				concessionAmount = concessionAmountText.getText().toString();
				totalAmount = payableAmountText.getText().toString();

				String orgIdentity = "0", draIdentity;
				int passed = 0;

				// recalculateBill sets these errors when a concession or payment exceeds the
				// payable amount, and clears them when the values fit.
				if (concessionInput.getError() != null || amountPaidInput.getError() != null) {
					passed = 0;

				} else {
					passed = 1;

					if (!RequestBuilder.matchesText(amountPaidInput, "0") && (additionalAmountInput.getText().length() > 0)) {
						// One leading zero is dropped, so "0250" becomes "250" but "00250" becomes
						// "0250".
						if (amountPaidInput.getText().toString().substring(0, 1).equals("0")) {
							advanceAmount = amountPaidInput.getText().toString().substring(1);
						} else {
							advanceAmount = amountPaidInput.getText().toString();
						}
					} else {
						advanceAmount = "0";
					}
				}

				//set the selected organization (centre)
				if (isFieldEmpty(organizationInput)) {
					orgIdentity = orgId;
				} else {
					if (collectionCenterMode == 1) { // collection mode cc
						orgIdentity = String.valueOf(dbHelper.getOrgInfo().orgId);
					} else if (collectionCenterMode == 0) { //multi centre mode
						String orgNo = organizationInput.getText().toString();
						orgIdentity = dbHelper.getOrgId(orgNo);
					}
				}

				// set the selected doctor as the referral id sent to the server
				if (isFieldEmpty(referralInput)) {
					draIdentity = docId;
				} else {
					String docNo = referralInput.getText().toString();
					draIdentity = dbHelper.getReferralDocId(docNo);
				}
				String doseComment = commentInput.getText().toString();

				// Positions follow the paymentModes array; if no position matches, paymentMode
				// keeps its previous value, null on the first save.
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

				// All keys are rewritten on each successful click, so a retry after a server
				// failure sends the current screen values.
				if (passed == 1) {
					try {
						billObject.put("patientName", patientName);
						billObject.put("patientId", patientId);
						billObject.put("organizationId", orgIdentity);
						billObject.put("referralId", draIdentity);
						billObject.put("advanceAmount", advanceAmount);
						billObject.put("additionalAmnt", additionalAmount);
						billObject.put("concessionAmnt", concessionAmount);
						billObject.put("billTotal", totalAmount);
						billObject.put("token", authToken);
						billObject.put("comment", doseComment);
						billObject.put("paymentMode", paymentMode);
						billObject.put("testList", testList);
						if(appointmentId != 0){
							billObject.put("appointmentId", appointmentId);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The post runs off the main thread; results arrive in onPostExecute.
					new SubmitBillTask().execute();
				}
				// This lookup runs on the main thread before the click returns, so referralName is
				// set before onPostExecute can open the receipt.
				try {
					referralName = dbHelper.getReferralDocName(draIdentity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


		// Recalculation runs only when the field is non-empty, so clearing it leaves the last
		// computed payable and balance on screen.
		amountPaidInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (!isFieldEmpty(amountPaidInput)) {
					recalculateBill();
				}
			}
		});

		// With a prefilled referral or organization, focus moves straight to the comment field.
		if (!isFieldEmpty(referralInput)) {
			commentInput.requestFocus();
		}

		if (!isFieldEmpty(organizationInput)) {
			commentInput.requestFocus();
		}

		// Same rule as the paid-amount watcher: an emptied additional amount does not trigger a
		// recalculation.
		additionalAmountInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!isFieldEmpty(additionalAmountInput)) {
					recalculateBill();
				}
			}
		});

		// Same rule again for the concession input.
		concessionInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!isFieldEmpty(concessionInput)) {
					recalculateBill();
				}
			}
		});

		concessionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar up arrow behaves like the back button.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * True when RequestBuilder.getTextLength gives 0 for the field.
	 */
	public final boolean isFieldEmpty(EditText field){
		return RequestBuilder.getTextLength(field) == 0;
	}

	/**
	 * A non-zero loginType first tries doctors for that login and lab; an empty result, or
	 * loginType 0, falls back to all doctors of the lab.
	 */
	public void loadReferrals(int loginType){
		String[] arrayDocNames = new String[0];

		if (loginType != 0)
			arrayDocNames = dbHelper.getReferralDocNames(loginType, resolvedOrgId);

		if(arrayDocNames.length == 0){
			arrayDocNames = dbHelper.getReferralDocNamesByLab(resolvedOrgId);
		}

		ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>(this,R.layout.spinnerlayout, arrayDocNames);
		autoCompleteAdapter.setDropDownViewResource(R.layout.spinnerlayout);
		referralInput.setAdapter(autoCompleteAdapter);
	}

	/**
	 * First works out the payable after additional amount and concession, then chooses which
	 * payable to compare the paid amount against, and last mirrors the additional amount and
	 * concession into their display views; empty inputs count as 0.
	 */
	public void recalculateBill(){
		float totalBillTopay;
		// stays 0 unless the concession could be applied
		float payableAfterConcession = 0;
		float concessionAmountValue = 0;
		// Bills without a non-zero total are treated as 0 from here on, including on later calls.
		if (billTotal == null) {
			billTotal = "0";
		}
		float totalBill = Float.parseFloat(billTotal);
		float additionalAmount = Float.parseFloat(additionalAmountInput.getText().length() > 0 ? additionalAmountInput.getText().toString() : "0");

		// For example, billTotal "500" with additional amount 100 gives totalBillTopay 600.
		totalBillTopay = totalBill + additionalAmount;

		// With 600 to pay and 10 percent, concessionAmountValue is 60 and payableAfterConcession
		// is 540, shown rounded as "540".
		if (concessionType == 1) { // percent
			float pct = Float.parseFloat(concessionInput.getText().length() > 0 ? concessionInput.getText().toString() : "0");

			// Above 100 percent the error is set, the payable text is left alone, and
			// payableAfterConcession stays 0.
			if (pct > 100) {
				concessionAmountValue = 0;
				concessionInput.setError("Percentage concession can not more than 100%");
			} else {
				if (totalBillTopay != 0) { // apply the percentage on bill total plus additional amount
					concessionAmountValue = (totalBillTopay * (Float.parseFloat(concessionInput.getText().length() > 0 ? concessionInput.getText().toString() : "0") / 100));
					payableAfterConcession = totalBillTopay - concessionAmountValue;
				} else { // bill total plus additional amount is zero, apply it on the bill total
					concessionAmountValue = (Float.parseFloat(billTotal) * (Float.parseFloat(concessionInput.getText().length() > 0 ? concessionInput.getText().toString() : "0") / 100));
					payableAfterConcession = Float.parseFloat(billTotal) - concessionAmountValue;
				}

				payableAmountText.setText(String.valueOf(Math.round(payableAfterConcession)));
				concessionInput.setError(null);
			}
		} else {
			// With 600 to pay and a concession of 50, the payable becomes 550; a concession of 700
			// sets the error and leaves payableAfterConcession at 0.
			if (totalBillTopay != 0) { // apply the concession on bill total plus additional amount
				if (Float.parseFloat(concessionInput.getText().length() > 0 ? concessionInput.getText().toString() : "0") > totalBillTopay) {
					concessionInput.setError("Concession amount should be less than payable amount");
				} else {
					payableAfterConcession = totalBillTopay - Float.parseFloat(concessionInput.getText().length() > 0 ? concessionInput.getText().toString() : "0");
					payableAmountText.setText(String.valueOf(Math.round(payableAfterConcession)));
					concessionInput.setError(null);
				}
			} else {
				// With nothing to pay, any positive concession is rejected; a zero concession
				// leaves the payable at totalBill.
				if (Float.parseFloat(concessionInput.getText().length() > 0 ? concessionInput.getText().toString() : "0") > 0) {
					concessionInput.setError("Concession amount should be less than payable amount");
				} else {
					payableAfterConcession = totalBill - Float.parseFloat(concessionInput.getText().length() > 0 ? concessionInput.getText().toString() : "0");
					payableAmountText.setText(String.valueOf(Math.round(payableAfterConcession)));
					concessionInput.setError(null);
				}
			}
		}

		// b holds the balance, payable minus paid.
		float b = 0;

		// With neither additional amount nor concession, billTotal is the payable: 500 with 200
		// paid shows a balance of 300, and paying 600 sets the error.
		if (RequestBuilder.matchesText(additionalAmountInput, "0") && RequestBuilder.matchesText(concessionInput,"0")) { //when both additionamount and concession are 0

			if (Float.parseFloat(amountPaidInput.getText().length() > 0 ? amountPaidInput.getText().toString() : "0") > Float.parseFloat(billTotal)) {
				amountPaidInput.setError("Paid amount should be less than payable amount.");
			} else {
				b = Float.parseFloat(billTotal) - Float.parseFloat(amountPaidInput.getText().length() > 0 ? amountPaidInput.getText().toString() : "0");

				payableAmountText.setText(billTotal);
				balanceAmountText.setText(String.valueOf(Math.round(b)));
				amountPaidInput.setError(null);
			}

		} else if (!RequestBuilder.matchesText(additionalAmountInput, "0") && RequestBuilder.matchesText(concessionInput,"0")) { // when concession is 0 but additional amount is modified

			if (Float.parseFloat(amountPaidInput.getText().length() > 0 ? amountPaidInput.getText().toString() : "0") > totalBillTopay) {
				amountPaidInput.setError("Paid amount should be less than payable amount.");
			} else {
				b = totalBillTopay - Float.parseFloat(amountPaidInput.getText().length() > 0 ? amountPaidInput.getText().toString() : "0");

				payableAmountText.setText(String.valueOf(Math.round(totalBillTopay)));
				balanceAmountText.setText(String.valueOf(Math.round(b)));
				amountPaidInput.setError(null);
			}
		} else if (RequestBuilder.matchesText(additionalAmountInput, "0") && !RequestBuilder.matchesText(concessionInput,"0") || !RequestBuilder.matchesText(additionalAmountInput, "0") && !RequestBuilder.matchesText(concessionInput,"0")) {

			if (Float.parseFloat(amountPaidInput.getText().length() > 0 ? amountPaidInput.getText().toString() : "0") > payableAfterConcession) {
				amountPaidInput.setError("Paid amount should be less than payable amount.");
			} else {
				b = payableAfterConcession - Float.parseFloat(amountPaidInput.getText().length() > 0 ? amountPaidInput.getText().toString() : "0");

				payableAmountText.setText(String.valueOf(Math.round(payableAfterConcession)));
				balanceAmountText.setText(String.valueOf(Math.round(b)));
				amountPaidInput.setError(null);
			}
		}

		// An amount concession is shown as typed, minus one leading zero; a percent concession
		// shows the rounded computed amount instead.
		if (concessionType == 0) { //rupee
			if (!RequestBuilder.matchesText(concessionInput, "0") && concessionInput.getText().toString().substring(0, 1).equals("0")) {
				concessionAmountText.setText(concessionInput.getText().toString().substring(1));
			} else {
				concessionAmountText.setText(concessionInput.getText().toString());
			}
		} else { // percent
			concessionAmountText.setText(String.valueOf(Math.round(concessionAmountValue)));
		}

		// The additional amount is shown as typed, minus one leading zero, so "050" displays as
		// "50".
		if (!RequestBuilder.matchesText(additionalAmountInput, "0") && additionalAmountInput.getText().toString().substring(0, 1).equals("0")) {
			additionalAmountText.setText(additionalAmountInput.getText().toString().substring(1));
		} else {
			additionalAmountText.setText(additionalAmountInput.getText().toString());
		}
	}


	/**
	 * Passes the figures captured by the last save click, the server's billId and the original
	 * bill JSON to the receipt screen.
	 */
	public void openPrintReceipt(){
		Intent intent = new Intent(SaveBillActivity.this, PrintReceiptActivity.class);
		intent.putExtra("patientId", patientId);
		intent.putExtra("PatientFullName", patientName);
		intent.putExtra("jsonResponse", billJson);
		intent.putExtra("totalAmount", totalAmount);
		intent.putExtra("additionalAmnt", additionalAmount);
		intent.putExtra("amountPaid", advanceAmount);
		intent.putExtra("remaining", remainingAmount);
		intent.putExtra("billId", billId);
		intent.putExtra("paymentMode", paymentMode);
		intent.putExtra("referral", referralName);
		intent.putExtra("gender", patientGender);
		intent.putExtra("age", patientAge);
		intent.putExtra("concession", concessionAmount);
		// NEW_TASK with CLEAR_TASK empties the current task first, so back from the receipt does
		// not return to this bill.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * Posts billObject to the save endpoint and opens the receipt on success; the save control
	 * stays disabled while the post is in flight.
	 */
	public class SubmitBillTask extends AsyncTask<Void, Void, Void> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Disabling the save control blocks a second submit until onPostExecute enables it
			// again.
			progressBar.setVisibility(View.VISIBLE);
			saveBillLayout.setEnabled(false);
		}

		@Override
		public Void doInBackground(Void... params) {
			try {
				// Communication to API
				HashMap<String,String> kv = new HashMap<>();
				// The whole bill is sent as one JSON string under the form key "billObject".
				kv.put("billObject", String.valueOf(billObject));
				saveResponse = new ApiClient().post(AppUtils.SAVE_BILL_URL, kv);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPostExecute(Void ignored) {
			super.onPostExecute(ignored);
			// Re-enabled on every outcome, so the user can retry after a failure.
			saveBillLayout.setEnabled(true);
			progressBar.setVisibility(View.GONE);
			try {
				if (saveResponse != null) {
					JSONObject jsonObject = new JSONObject(saveResponse);
					// Only code 200 counts as saved; any other code or a null reply shows a retry
					// toast, and an unparsable reply is only printed.
					if (jsonObject.getInt("code") == 200) {
						billId = jsonObject.getInt("billId");
						openPrintReceipt();
					} else {
						Toast.makeText(getApplicationContext(), "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
