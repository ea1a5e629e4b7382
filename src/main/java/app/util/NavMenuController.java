/*
 * Builds the side navigation drawer for the hosting activity. It reads the logged-in profile from
 * DatabaseHelper and a set of flags from shared preferences, fills the drawer header (profile
 * name, current lab, centre switcher), and then shows or hides each menu row and attaches its
 * click listener. Several row listeners check the network, close the drawer, start the target
 * activity, and then decide from defaultPref and the current activity's simple class name whether
 * to finish the current one. The invite row opens a dialog whose buttons hand off to separate
 * listener classes. InviteTask posts the entered contact details with the session token and
 * reports the server's code in a toast. setupNavigation must run before any listener fires or
 * InviteTask executes, because both read the fields it sets.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.New_Tablet_Support.Billing_history_container;
import com.cyvitia.New_Tablet_Support.Centre_Feeds_Container;
import com.cyvitia.New_Tablet_Support.Finance_Container_New;
import com.cyvitia.New_Tablet_Support.HistoryContainer;
import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;
import com.cyvitia.New_Tablet_Support.Registation_new_flow;
import com.cyvitia.R;
import com.cyvitia.RoundedImageView;
import com.cyvitia.Settings;
import com.cyvitia.daily_insight.Daily_Insight_Activity;

import app.ui.CenterListActivity;
import app.ui.LabInfo;
import app.ui.ReportConfig;
import app.ui.UserSession;
import app.db.DatabaseHelper;

import app.support.RequestBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NavMenuController {
	
	public Activity activity;
	public LinearLayout navLayout;
    public Context context;
    public DatabaseHelper session;
    /**
     * Only defaultPref has an initializer; setupNavigation overwrites all three from preferences,
     * where defaultPref 1 or 2 selects one of the finish rules used by the row listeners.
     */
    public int isFinanceManger,isCollectionCenter, defaultPref =1;
    public String contactNo,email,doctorName;  
    public SharedPreferences pref;
    public UserSession loginInfo;
	public LinearLayout switchLayout,defaultLayout,switchCenterLayout,hideCenterLayout;
	public ScrollView switchScroll;
	public TextView hideText, profileUserName, switchCenterText;
	/**
	 * Read from the "isDoctor" preference. A value of 1, a value of 0, or any other value selects
	 * one of three header and menu layouts in setupNavigation.
	 */
	public int userType=1;
	public ReportConfig docInfo;
    public Switch switchChangeAccess;
	public LabInfo lab;
    public RoundedImageView mimage;
    /**
     * Created in the userType 1 and 0 branches to fill switchLayout with the list of centres.
     */
    public CenterListActivity dashboardPanel;

	/**
	 * The same activity serves as both the Activity and the Context. Nothing else is initialised
	 * until setupNavigation runs.
	 */
	public NavMenuController(Activity mactivity) {
		this.activity=mactivity;
		this.context=mactivity;
	}

    /**
     * The invite dialog's views are stored here and reassigned on every open, so the listener
     * classes that receive this controller see the latest dialog's views.
     */
    public Button inviteBTN,canceBTN;
    public TextView drDocNumber,drDocEmail,drdrName;
    public EditText drEdittextDocNumber,drEdittextDocEmail,drEdittextdrName;

	/** setupNavigation under the name some containers call it by. */
	public void setUp(DrawerLayout drawerLayout) {
		setupNavigation(drawerLayout);
	}

	/**
	 * Reads the session first, then wires each row of the menu the caller has added to
	 * navLayout, because the row listeners read userType, defaultPref and the other flags
	 * captured here. It also sets loginInfo, which InviteTask reads later.
	 */
	public void setupNavigation(final DrawerLayout drawerLayout) {
		// These fresh objects are replaced immediately by the database lookups below, so their
		// values always come from the session tables.
		docInfo=new ReportConfig();
	 loginInfo = new UserSession();
		session = new DatabaseHelper(activity);
		loginInfo=session.getDeveloper(1);
		docInfo=session.getDoctor();
		// Mode 0 is Context.MODE_PRIVATE. Each flag below falls back to the given default when the
		// key is absent.
		pref=activity.getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
		userType=pref.getInt("isDoctor",1);
		pref.getString("labName", "");
		isFinanceManger=pref.getInt("isFinanceManager", 0);
		// The default of 3 is 2 or more, so when the key is missing, a userType 0 profile loses
		// the Daily Insight, Registration and Billing rows, and every non-1 user type loses
		// Finance.
		isCollectionCenter=pref.getInt("isCollectionCenter",3);
		pref.getInt("centerFeedFlag",3);
		pref.getInt("isAdmin",3);
		pref.getString("userName", "");
        // Only the values 1 and 2 match a finish rule in the listeners. With any other value, the
        // current activity is never finished after navigating.
        defaultPref=pref.getInt("defaultPref", 1);
		profileUserName=(TextView)activity.findViewById(R.id.textViewProfileUserName);
		switchCenterText=(TextView)activity.findViewById(R.id.tvSwitchCenter);
        hideText=(TextView)activity.findViewById(R.id.tvHide);
        defaultLayout=(LinearLayout)activity.findViewById(R.id.defaultLayout);
        switchLayout=(LinearLayout)activity.findViewById(R.id.switchLayout);
        switchScroll=(ScrollView)activity.findViewById(R.id.switch_scroll);
        switchCenterLayout=(LinearLayout)activity.findViewById(R.id.textViewSwitchCenter);
        hideCenterLayout=(LinearLayout)activity.findViewById(R.id.textViewHideCenter);
        mimage=(RoundedImageView) activity.findViewById(R.id.imgView_MobileHeader);
        switchChangeAccess=(Switch) activity.findViewById(R.id.switchChangeAccess);
		navLayout = (LinearLayout) activity.findViewById(R.id.navLayoutdashboard);
        // userType 1 shows the profile image, the name from the doctor record and the current lab
        // name.
        if(this.userType==1){	
        	mimage.setVisibility(View.VISIBLE);
        	docInfo=session.getDoctor();
        	if(docInfo!=null){
        	profileUserName.setText(docInfo.name);
        	// A name that is "-" after trimming is shown as empty text.
        	if(docInfo.name.trim().equals("-"))
        		 profileUserName.setText("");
        	try{
        		// If this lookup throws, the catch shows docInfo.loginLabName instead, hides the
        		// arrow and leaves hideText unchanged.
        		String labName = session.getLabNameForDeveloper();
        		switchCenterText.setText(labName);
        		hideText.setText(labName);
        	}
        	catch (Exception lab) {
        		switchCenterText.setText(docInfo.loginLabName);
        		ImageView arrow=(ImageView)activity.findViewById(R.id.arrow_icon);
        		arrow.setVisibility(View.GONE);
				lab.printStackTrace();
			}
        	}
        	// The centre list is filled even when docInfo is null.
        	dashboardPanel=new CenterListActivity();
        	dashboardPanel.populateCenters(context, switchLayout); 
        }else if(this.userType==0){	
        	 // userType 0 hides the image and shows the organisation's lab name as the profile
        	 // name.
        	 mimage.setVisibility(View.INVISIBLE);
			 lab=new LabInfo();
			 lab=session.getOrgTable();    	
        	 profileUserName.setText(lab.labName);
        	 switchCenterText.setText("");
        	 try{
				 // Repeats the organisation lookup inside the try. If a lookup or the lab-count
				 // query throws, the catch below hides the arrow and no centre list is built.
				 lab=new LabInfo();
				 lab=session.getOrgTable();  
	        	 profileUserName.setText(lab.labName);
        		// With a nonzero lab count, both texts show the current lab and the arrow appears.
        		// With zero, the whole switch row is hidden.
        		if(session.getMultipleLabCount()!=0){
        			switchCenterText.setText(session.getLabNameForDeveloper());
                	hideText.setText(session.getLabNameForDeveloper());
                	ImageView arrow=(ImageView)activity.findViewById(R.id.arrow_icon);
                	arrow.setVisibility(View.VISIBLE);
        		}else{
        			ImageView arrow=(ImageView)activity.findViewById(R.id.arrow_icon);
        			arrow.setVisibility(View.GONE);
        			switchCenterLayout.setVisibility(View.GONE);
        		}
        		dashboardPanel=new CenterListActivity();
        		dashboardPanel.populateCenters(context, switchLayout); 
        	 }catch (Exception lab) {
				// On failure only the arrow is hidden. The switch row keeps its current
				// visibility.
				ImageView arrow=(ImageView)activity.findViewById(R.id.arrow_icon);
        		arrow.setVisibility(View.GONE);
				lab.printStackTrace();
			}
       }        	
       else{   
           	 // For any other userType, the header shows the organisation name with no switch text
           	 // or arrow, and no centre list is created.
           	 mimage.setVisibility(View.INVISIBLE);
			 lab=new LabInfo();
			 lab=session.getOrgTable();    	
        	 profileUserName.setText(lab.labName);
        	 switchCenterText.setText("");
        	 ImageView arrow=(ImageView)activity.findViewById(R.id.arrow_icon);
     		 arrow.setVisibility(View.GONE);
       }
       
      // Opens the center switcher only when several labs are linked
      switchCenterLayout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The lab count is re-read on every tap. With a count of zero, the default view is
			// restored. Otherwise the default layout is swapped for the scrollable centre list and
			// the hide row.
			if(session.getMultipleLabCount()==0){
	        	defaultLayout.setVisibility(View.VISIBLE);
		        switchLayout.setVisibility(View.GONE);
		        switchScroll.setVisibility(View.GONE);
		        hideCenterLayout.setVisibility(View.GONE);
				switchCenterLayout.setVisibility(View.VISIBLE);
				}
			else{
				defaultLayout.setVisibility(View.GONE);
			    switchLayout.setVisibility(View.VISIBLE);
			    switchScroll.setVisibility(View.VISIBLE);
			    switchCenterLayout.setVisibility(View.GONE);
			    hideCenterLayout.setVisibility(View.VISIBLE);
			}
		}
	});
      
     // Restores the same default state as the zero-count case above.
     hideCenterLayout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			defaultLayout.setVisibility(View.VISIBLE);
	        switchLayout.setVisibility(View.GONE);
	        switchScroll.setVisibility(View.GONE);
	        hideCenterLayout.setVisibility(View.GONE);
			switchCenterLayout.setVisibility(View.VISIBLE);
		}
	});
       
     // The access switch is hidden for every user type.
     switchChangeAccess.setVisibility(View.GONE);
       LinearLayout titleWaitingList = (LinearLayout)activity.findViewById(R.id.titleWaitingList);
  		LinearLayout Registration = (LinearLayout)activity.findViewById(R.id.Registration);
  		LinearLayout history= (LinearLayout)activity.findViewById(R.id.history);
  		LinearLayout finance_linearLayout= (LinearLayout)activity.findViewById(R.id.titleFinance);
  		 LinearLayout titleSettings = (LinearLayout)activity.findViewById(R.id.titleSettings);
  		 LinearLayout Call = (LinearLayout)activity.findViewById(R.id.Call);
 		 LinearLayout CentreUpdates = (LinearLayout)activity.findViewById(R.id.CentreUpdates);
 		 LinearLayout InviteDoctor = (LinearLayout)activity.findViewById(R.id.InviteDoctor);
 		 LinearLayout billingHistory = (LinearLayout)activity.findViewById(R.id.BillingHistory);
 		 LinearLayout layoutDailyInsight = (LinearLayout)activity.findViewById(R.id.layoutDailyInsight);
		 LinearLayout layoutAccession = (LinearLayout)activity.findViewById(R.id.layoutAccession);
		LinearLayout dController_linearLayout = (LinearLayout)activity.findViewById(R.id.titleWebView);
		LinearLayout vitals_linearLayout = (LinearLayout)activity.findViewById(R.id.Vitals);
 		 
 		// Call, web view, vitals and accession rows start hidden. Only Call is shown again later,
 		// for userType 1. Centre Updates is always visible.
 		Call.setVisibility(View.GONE);
		dController_linearLayout.setVisibility(View.GONE);
		vitals_linearLayout.setVisibility(View.GONE);
		layoutAccession.setVisibility(View.GONE);
 		CentreUpdates.setVisibility(View.VISIBLE);
 		
 		// Waiting List is wired for every user type. It shows a toast and does nothing else when
 		// offline.
 		titleWaitingList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!AppUtils.isNetworkAvailable(activity.getApplicationContext()))
	 			{
					Toast.makeText(activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();	
	 			}
	 			else {
	 				drawerLayout.closeDrawer(navLayout,true);
	 				Intent i=new Intent(activity.getApplicationContext(),New_Dashboard_Tab.class);
						activity.startActivity(i);
		 				try{
		 					// With defaultPref 1, the current activity is finished only when it is
		 					// New_Dashboard_Tab itself. With defaultPref 2, it is finished unless
		 					// it is Daily_Insight_Activity. Exceptions are only printed.
		 					if(defaultPref==1) {
								activity.getClass().getSimpleName();
								if (activity.getClass().getSimpleName().equals("New_Dashboard_Tab"))
									activity.finish();
							}
		 					else if(defaultPref==2)
		 					{
								activity.getClass().getSimpleName();
								if (!activity.getClass().getSimpleName().equals("Daily_Insight_Activity"))
		 					    activity.finish();
		 					}
		 				}catch(Exception activity){
		 					activity.printStackTrace();
		 				}
	 			}
			}
		});

		// userType 1 always gets the Daily Insight row. Other types lose it when
		// isCollectionCenter is 2 or more, and otherwise get an identical listener.
		if(this.userType==1){	
			layoutDailyInsight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!AppUtils.isNetworkAvailable(activity.getApplicationContext()))
		 			{
						Toast.makeText(activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();	
		 			}
		 			else { 
		 				drawerLayout.closeDrawer(navLayout,true);
						 Intent i=new Intent(activity.getApplicationContext(),Daily_Insight_Activity.class);
		 				activity.startActivity(i);
		 				try{
		 					// The return statements only end onClick. With defaultPref 1, a
		 					// New_Dashboard_Tab stays open and anything else is finished. With
		 					// defaultPref 2, only a Daily_Insight_Activity is finished.
		 					if(defaultPref==1) {
								activity.getClass().getSimpleName();
								if (activity.getClass().getSimpleName().equals("New_Dashboard_Tab"))
		 					    return;
								else
								{
									activity.finish();
								}
							}
		 					else if(defaultPref==2)
		 					{
								activity.getClass().getSimpleName();
								if (!activity.getClass().getSimpleName().equals("Daily_Insight_Activity"))
									return;
								else
								{
									activity.finish();
								}
		 					}
		 				}catch(Exception activity){
		 					activity.printStackTrace();
		 				}
		 			}
					
				}
			});
			}else if(isCollectionCenter>=2){
				layoutDailyInsight.setVisibility(View.GONE);
			}else{
				// Same behaviour as the userType 1 listener above.
				layoutDailyInsight.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!AppUtils.isNetworkAvailable(activity.getApplicationContext()))
			 			{
							Toast.makeText(activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();	
			 			}
			 			else { 
			 				drawerLayout.closeDrawer(navLayout,true);
							Intent i=new Intent(activity.getApplicationContext(),Daily_Insight_Activity.class);
			 				activity.startActivity(i);
			 				try{
			 					if(defaultPref==1) {
									activity.getClass().getSimpleName();
									if (activity.getClass().getSimpleName().equals("New_Dashboard_Tab"))
			 					    return;
									else
									{
										activity.finish();
									}
								}
			 					else if(defaultPref==2)
			 					{
									activity.getClass().getSimpleName();
									if (!activity.getClass().getSimpleName().equals("Daily_Insight_Activity"))
										return;
									else
									{
										activity.finish();
									}
			 					}
			 				}catch(Exception activity){
			 					activity.printStackTrace();
			 				}
			 			}
						
					}
				});
			}
			
			
			// For example, userType 0 with isCollectionCenter 1 gets the Registration row, while
			// userType 1, or an isCollectionCenter of 3, hides it.
			if(userType==0 && isCollectionCenter< 2){
				Registration.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!AppUtils.isNetworkAvailable(activity.getApplicationContext()))
						{
							Toast.makeText(activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();	
						}
						else {
							drawerLayout.closeDrawer(navLayout,true);
							Intent i=new Intent(activity.getApplicationContext(),Registation_new_flow.class);
							activity.startActivity(i);
							try{
								// With defaultPref 1, the current activity is kept when it is
								// New_Dashboard_Tab. With defaultPref 2, it is kept when it is
								// Daily_Insight_Activity. In both cases it is finished otherwise.
								// Billing, History, Finance and Centre Updates use the same rule.
								if(defaultPref==1) {
									activity.getClass().getSimpleName();
									if (activity.getClass().getSimpleName().equals("New_Dashboard_Tab"))
										return;
									else
									{
										activity.finish();
									}
								}
								else if(defaultPref==2)
								{
									activity.getClass().getSimpleName();
									if (activity.getClass().getSimpleName().equals("Daily_Insight_Activity"))
										return;
									else
									{
										activity.finish();
									}
								}
							}catch(Exception activity){
								activity.printStackTrace();
							}
						}
					}
				});
				
			}else{
				Registration.setVisibility(View.GONE);
			}
			
			// Same visibility rule as Registration.
			if(userType==0 && isCollectionCenter< 2){
				billingHistory.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
							// Unlike most rows, Billing History starts its screen without a
							// network check.
							drawerLayout.closeDrawer(navLayout,true);
							Intent i=new Intent(activity.getApplicationContext(),Billing_history_container.class);
							activity.startActivity(i);
							try{
								if(defaultPref==1) {
									activity.getClass().getSimpleName();
									if (activity.getClass().getSimpleName().equals("New_Dashboard_Tab"))
										return;
									else
									{
										activity.finish();
									}
								}
								else if(defaultPref==2)
								{
									activity.getClass().getSimpleName();
									if (activity.getClass().getSimpleName().equals("Daily_Insight_Activity"))
										return;
									else
									{
										activity.finish();
									}
								}
							}catch(Exception activity){
								activity.printStackTrace();
							}
						
					}
				});
				
			}else{
				billingHistory.setVisibility(View.GONE);
			}
		
 		
		// History is wired for every user type.
		history.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!AppUtils.isNetworkAvailable(activity.getApplicationContext()))
	 			{
					Toast.makeText(activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();	
	 			}
	 			else { 
	 				drawerLayout.closeDrawer(navLayout,true);
	 				Intent i=new Intent(activity.getApplicationContext(),HistoryContainer.class);
	 				activity.startActivity(i);
	 				try{
	 					if(defaultPref==1) {
							activity.getClass().getSimpleName();
							if (activity.getClass().getSimpleName().equals("New_Dashboard_Tab"))
	 					    return;
							else
							{
								activity.finish();
							}
						}
	 					else  if(defaultPref==2)
	 					{
							activity.getClass().getSimpleName();
							if (activity.getClass().getSimpleName().equals("Daily_Insight_Activity"))
								return;
							else
							{
								activity.finish();
							}
	 					}
	 				}catch(Exception activity){
	 					activity.printStackTrace();
	 				}
	 			}
			}
		});
       

		if(userType==1){	
			// For userType 1, Finance appears only when a doctor record exists and its financeFlag
			// is exactly 1.
			if(docInfo == null || docInfo.financeFlag != 1){
				finance_linearLayout.setVisibility(View.GONE);
			}else{
				finance_linearLayout.setVisibility(View.VISIBLE);
			finance_linearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!AppUtils.isNetworkAvailable(activity.getApplicationContext()))
		 			{
						Toast.makeText(activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();	
		 			}
		 			else { 
		 				drawerLayout.closeDrawer(navLayout,true);
		 				Intent i=new Intent(activity.getApplicationContext(),Finance_Container_New.class);
		 				activity.startActivity(i);
		 				try{
		 					if(defaultPref==1) {
								activity.getClass().getSimpleName();
								if (activity.getClass().getSimpleName().equals("New_Dashboard_Tab"))
		 					    return;
								else
								{
									activity.finish();
								}
							}
		 					else if(defaultPref==2)
		 					{
								activity.getClass().getSimpleName();
								if (activity.getClass().getSimpleName().equals("Daily_Insight_Activity"))
									return;
								else
								{
									activity.finish();
								}
		 					}
		 				}catch(Exception activity){
		 					activity.printStackTrace();
		 				}
		 			}
				}
			});
			
		 }	
		}	
			else{	
		
					// Other user types need isCollectionCenter exactly 0 and isFinanceManager 1.
					// The preference defaults of 3 and 0 therefore hide the row.
					if(   isCollectionCenter==0 && isFinanceManger==1)
		 			{
						finance_linearLayout.setVisibility(View.VISIBLE);
						finance_linearLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(!AppUtils.isNetworkAvailable(activity.getApplicationContext()))
					 			{
									Toast.makeText(activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();	
					 			}
					 			else { 
					 				drawerLayout.closeDrawer(navLayout,true);
					 				Intent i=new Intent(activity.getApplicationContext(),Finance_Container_New.class);
					 				activity.startActivity(i);
					 				try{
					 					if(defaultPref==1) {
											activity.getClass().getSimpleName();
											if (activity.getClass().getSimpleName().equals("New_Dashboard_Tab"))
					 					    return;
											else
											{
												activity.finish();
											}
										}
					 					else if(defaultPref==2)
					 					{
											activity.getClass().getSimpleName();
											if (activity.getClass().getSimpleName().equals("Daily_Insight_Activity"))
												return;
											else
											{
												activity.finish();
											}
										}
					 				}catch(Exception activity){
					 					activity.printStackTrace();
					 				}
					 			}
							}
						});
		 				
		 				
		 			}else{
						finance_linearLayout.setVisibility(View.GONE);
		 				
		 			}
			}
		// Settings opens on top of the current activity without finishing it and without a network
		// check.
		titleSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				drawerLayout.closeDrawer(navLayout,true);
				Intent i=new Intent(activity.getApplicationContext(), Settings.class);
				activity.startActivity(i);
			}
		});
		
		// Call is only re-shown and wired for userType 1.
		if(userType==1){	
			Call.setVisibility(View.VISIBLE);
			Call.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					if(!AppUtils.isNetworkAvailable(activity.getApplicationContext()))
					{
						Toast.makeText(activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();	
					}
					else{ 
						drawerLayout.closeDrawer(navLayout,true);
						// A null docInfo yields a null number, which falls through to the "No
						// contact to call" toast, as does the value "-".
						String number = docInfo == null ? null : session.getLabContactByLoginLab(docInfo.loginLabName);
						if(number !=null && !number.equals("-")){
							String number1 = session.getLabContactByLoginLab(docInfo.loginLabName);
							// The stored contact is comma-separated. For example, "111,222"
							// produces two phone rows with indexes 0 and 1.
							String[] items = number1.split(",");
							final Dialog dialog=new Dialog(context);
							// The returned view is the container that receives one inflated row
							// per number. The referral section below is hidden, so only lab
							// numbers are listed.
							LinearLayout psubLayout = (LinearLayout) RequestBuilder.inflateDialogView(dialog,1,R.layout.lab_doc_contacts,R.id.parentPhoneLayoutLab);
							LinearLayout psubLayout1 = (LinearLayout) dialog.findViewById(R.id.parentlayoutPhoneReferral);
							psubLayout1.setVisibility(View.GONE);
							for(int k=0;k<items.length;k++){
								View phoneView=activity.getLayoutInflater().inflate(R.layout.phone_layout, null);
								TextView tvPhoneNumber=(TextView)phoneView.findViewById(R.id.txtLabDocNumbers);
								tvPhoneNumber.setText(items[k]);
								psubLayout.addView(phoneView);
								// Each row's listener receives the whole array plus its own index
								// k.
								phoneView.setOnClickListener(new CallDoctorListener(NavMenuController.this, items, k));
							}
							TextView tvClose=(TextView)dialog.findViewById(R.id.tvClose);
							tvClose.setOnClickListener(new DismissDialogListener(NavMenuController.this, dialog));
							dialog.show();
						}else{
							Toast.makeText(context, "No contact to call", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}
			// Centre Updates runs without a network check and applies the same finish rule as
			// History.
			CentreUpdates.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					drawerLayout.closeDrawer(navLayout,true);
					Intent i=new Intent(context,Centre_Feeds_Container.class);
					activity.startActivity(i);
					try{
						if(defaultPref==1) {
							activity.getClass().getSimpleName();
							if (activity.getClass().getSimpleName().equals("New_Dashboard_Tab"))
								return;
							else
							{
								activity.finish();
							}
						}
						else if(defaultPref==2)
						{
							activity.getClass().getSimpleName();
							if (activity.getClass().getSimpleName().equals("Daily_Insight_Activity"))
								return;
							else
							{
								activity.finish();
							}
						}
					}catch(Exception activity){
						activity.printStackTrace();
					}

				}
			});
			
			InviteDoctor.setVisibility(View.VISIBLE);
			InviteDoctor.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 drawerLayout.closeDrawer(navLayout,true);
						// A new dialog is built on every tap. Because it is not cancelable, back
						// presses and outside taps do not dismiss it.
						final Dialog dialog = new Dialog(context);
					 	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialoginvitedoctor);
						dialog.setCancelable(false);
						// These views are kept in fields so the focus and button listeners, which
						// get this controller, can read them.
						inviteBTN =(Button) dialog.findViewById(R.id.btnInvite);
						canceBTN = (Button) dialog.findViewById(R.id.btnCancel);
						drDocNumber = (TextView)dialog.findViewById(R.id.txtDocNumber);
						drDocEmail = (TextView)dialog.findViewById(R.id.txtDocEmail);
						drdrName = (TextView)dialog.findViewById(R.id.txtdrName);
						drEdittextDocNumber = (EditText)dialog.findViewById(R.id.editTextDocNumber);
						drEdittextDocEmail = (EditText)dialog.findViewById(R.id.editTextDocEmail);
						drEdittextdrName = (EditText)dialog.findViewById(R.id.editTextdrName);
						drEdittextDocNumber.setOnFocusChangeListener(new DocNumberFocusListener(NavMenuController.this));
						drEdittextDocEmail.setOnFocusChangeListener(new DocEmailFocusListener(NavMenuController.this));
						drEdittextdrName.setOnFocusChangeListener(new DocNameFocusListener(NavMenuController.this));
						inviteBTN.setOnClickListener(new InviteSubmitListener(NavMenuController.this, dialog));
						canceBTN.setOnClickListener(new CancelDialogListener(NavMenuController.this, dialog));
						dialog.show();
				}
			});
	}

	/**
	 * Returns true when RequestBuilder reports a text length of 0, for example an untouched field.
	 * The controller argument is not read.
	 */
	public static boolean isEmpty(NavMenuController controller, EditText inviteEdt){
		 if(RequestBuilder.getTextLength(inviteEdt)==0){
		        return true;   
		 }else{ 
			 return false;   
		 }
	}
	/**
	 * An inner class, so it reads this controller's loginInfo, contactNo, email, doctorName and
	 * context. Those fields must be set before execute is called.
	 */
	public class InviteTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Stays null if the request threw, which makes onPostExecute show nothing.
		 */
		public String response;
		@Override
		public Void doInBackground(Void... arg0) {
			try{
				String data = AppUtils.API_URL;
				HashMap<String, String> params = new HashMap<String, String>();
				// loginInfo is set by setupNavigation. If it is null, the NullPointerException is
				// caught below, response stays null and no toast appears.
				params.put("token",loginInfo.token);
				params.put("contactNo",contactNo);
				params.put("email",email);
				params.put("name",doctorName);
				ApiClient sh = new ApiClient();
				// ApiClient posts the four parameters to AppUtils.API_URL, and the returned body
				// is kept for onPostExecute.
				response = sh.post(data, params);
			}catch(Exception e){
				e.printStackTrace();
			}
			// The result is carried in the response field rather than in the return value.
			return null;
		}
	
	@Override
	public void onPostExecute(Void result) {
		super.onPostExecute(result);
		try{
			if(response!=null){
			
				// Runs on the UI thread. A body that is not JSON or has no "code" key raises
				// JSONException, which is only printed, so no toast is shown.
				JSONObject jobj=new JSONObject(response);
				int code = jobj.getInt("code");
				// Code 200 means the invite was sent, and 400 is shown as an existing user. Any
				// other code, such as 500, gets the generic retry message.
				if(code==200){
					Toast.makeText(context, "Invite sent successfully", Toast.LENGTH_LONG).show();
				}else if(code==400){
					Toast.makeText(context, "User already exist!", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(context, "Some thing went wrong, please try again later", Toast.LENGTH_LONG).show();
				}
		
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
}
}
