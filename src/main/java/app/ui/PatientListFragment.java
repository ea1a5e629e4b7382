/*
 * Shows a list of patients built from a JSON list of lab reports, grouped into sections by report
 * state when the user is a doctor. loadPatients reads the response string held by the application
 * object and folds each report into one PatientRecord3 per patient id. Which reports count depends
 * on userType, listMode, the waiting-list preference and the doctor's report type. sortPatients
 * then gives each record a status, sorts it and, for doctors, inserts section header rows, and
 * PatientAdapter draws headers and patient cards from that list. The lists patients,
 * displayedPatients and filteredList are shared by loading, search and the adapter, while
 * searchState and firstLoad decide how a fresh adapter is attached.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.card.MaterialCardView;
import com.cyvitia.GlobalClass;
import com.cyvitia.NotificationHistory;
import com.cyvitia.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.db.DatabaseHelper;
import app.ui.PatientRecord3;
import app.ui.ReportConfig;
import app.ui.SigningDoctor;
import app.ui.UserSession;
import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Records merged by loadPatients, one per patient id. The list is cleared at the start of
     * every load, and after a load displayedPatients refers to this same list object.
     */
    public List<PatientRecord3> patients;
    /**
     * The list returned by the last sortPatients call that finished with a non-empty input.
     * Closing the search builds its adapter from it, and that adapter then holds this same list as
     * its items.
     */
    public List<PatientRecord3> filteredList = new ArrayList<>();
    public RecyclerView recyclerView;
    public Context context;
    /**
     * jsonResponse holds the response string last read from the application object. A load made
     * while offline keeps the previous value and parses it again.
     */
    public String userName,jsonResponse;
    public DatabaseHelper dbHelper;
    public View rootView;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    public LinearLayout noInternetLayout, noListLayout;
    public TextView clickToRefresh;
    public MenuItem searchMenuItem;
    /**
     * 0 while the normal list is shown and 1 while the search bar is open. While it is not 0,
     * loadPatients builds a new adapter but does not attach it, so search results stay on screen.
     */
    public int searchState = 0;
    public UserSession patientSession;
    public SharedPreferences userPrefs, waitingListPrefs;
    public PatientAdapter patientAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * firstLoad set to 1 makes the next successful load call setAdapter. userType is read from the
     * "isDoctor" preference in onCreateView, which replaces any value given to a constructor.
     * collectionCenterFlag is read only for non-doctors, with a default of 3. filterMode is not
     * assigned in this class, so the adapter's doctor branch sees 0 unless something outside sets
     * it.
     */
    public int firstLoad = 1, userType, collectionCenterFlag,filterMode;
    @SuppressLint("StaticFieldLeak")
    public AutoCompleteTextView searchBar;
    public boolean searchActive = false;
    /**
     * sortGroup is working state of sortPatients and is left holding the status of the last record
     * it bucketed. listMode chooses which reports loadPatients keeps, and for doctors with report
     * type 1 it is also passed on as the adapter mode.
     */
    public int sortGroup,listMode;
    /**
     * Its report type splits the doctor paths in loadPatients and in the adapter step. For doctors
     * it is reloaded from the database in onCreateView.
     */
    public ReportConfig userInfo;
    /**
     * Rebuilt on every sortPatients call from the copies that call makes. It holds patient records
     * only, never header rows.
     */
    public List<PatientRecord3> allPatients = new ArrayList<>();

    /**
     * Returns a new list of copied records, each with a status computed from its counts, sorted by
     * PatientRecord3's own ordering. For doctors the result is split into headed sections. The
     * input records themselves are not modified, but the copies share their list fields.
     */
    public final List<PatientRecord3> sortPatients(List<PatientRecord3> patients) {

        List<PatientRecord3> sortedList = new ArrayList<>();
        // Receives the section headers followed by their records
        List<PatientRecord3> groupedList = new ArrayList<>();
        // The four buckets match status values 4, 3, 2 and 1, which are the headerType values the
        // adapter turns into section labels.
        List<PatientRecord3> incompleteList = new ArrayList<>();
        List<PatientRecord3> pendingList = new ArrayList<>();
        List<PatientRecord3> approvedList = new ArrayList<>();
        List<PatientRecord3> dispatchedList = new ArrayList<>();
        try {
            // allPatients is cleared first, so after the call it holds only the copies made from
            // this input, and it stays empty when the input is empty.
            allPatients.clear();
            if (patients.size() > 0) {
                for (int i = 0; i < patients.size(); i++) {
                    // Scalar fields are copied, but reportIds, testNames, completedFlags,
                    // signingDoctors and criticalValues are shared by reference with the source
                    // record, so changes to those lists show in both.
                    PatientRecord3 patientRecord3 = new PatientRecord3();
                    patientRecord3.fullName = patients.get(i).fullName;
                    patientRecord3.referralName = patients.get(i).referralName;
                    patientRecord3.sex = patients.get(i).sex;
                    patientRecord3.age = patients.get(i).age;
                    patientRecord3.billComplete = patients.get(i).billComplete;
                    patientRecord3.completedCount = patients.get(i).completedCount;
                    patientRecord3.signedCount = patients.get(i).signedCount;
                    patientRecord3.syncedCount = patients.get(i).syncedCount;
                    patientRecord3.totalCount = patients.get(i).totalCount;
                    patientRecord3.syncedCount = patients.get(i).syncedCount;
                    patientRecord3.reportIds = patients.get(i).reportIds;
                    patientRecord3.testNames = patients.get(i).testNames;
                    patientRecord3.completedFlags = patients.get(i).completedFlags;
                    patientRecord3.criticalValues = patients.get(i).criticalValues;
                    patientRecord3.syncedCount = patients.get(i).syncedCount;
                    patientRecord3.signingDoctors = patients.get(i).signingDoctors;
                    patientRecord3.tatStatus = patients.get(i).tatStatus;
                    patientRecord3.lockedCount = patients.get(i).lockedCount;
                    patientRecord3.criticalValues = patients.get(i).criticalValues;

                    // Status codes: 1 when every test is synced, 2 when every test is signed, 4
                    // when the signed or synced count has reached the completed count but not the
                    // total, and 3 otherwise. Example: completed 3, signed 3, synced 1, total 5
                    // passes the first test, fails both total checks, and gives 4.
                    if (userType==1){
                        // The doctor id is read and parsed once per record. A non-numeric value
                        // throws, and the outer catch then returns an empty list without touching
                        // filteredList.
                        int doctorId = Integer.parseInt(dbHelper.getDoctorId());
                        if (patientRecord3.signedCount==patientRecord3.completedCount || patientRecord3.syncedCount==patientRecord3.completedCount){
                            if (patientRecord3.syncedCount==patientRecord3.totalCount){
                                patientRecord3.status = 1;
                            }
                            else if (patientRecord3.signedCount==patientRecord3.totalCount){
                                patientRecord3.status=2;
                            }
                            else {
                                patientRecord3.status = 4;
                            }
                        }
                        else if (patientRecord3.lockedCount <= 0 && patientRecord3.signingDoctors!=null && patientRecord3.signingDoctors.size()>0){
                            for (int j=0;j<patientRecord3.signingDoctors.size();j++) {
                                boolean check = patientRecord3.signingDoctors.get(j).doctorId1 != 0 && patientRecord3.signingDoctors.get(j).doctorId1 == doctorId
                                        || patientRecord3.signingDoctors.get(j).doctorId2 != 0 && patientRecord3.signingDoctors.get(j).doctorId2 == doctorId
                                        || patientRecord3.signingDoctors.get(j).doctorId3 != 0 && patientRecord3.signingDoctors.get(j).doctorId3 == doctorId
                                        || patientRecord3.signingDoctors.get(j).doctorId4 != 0 && patientRecord3.signingDoctors.get(j).doctorId4 == doctorId;

                                // A matching entry sets 2 only while status is below 3, and a
                                // non-matching entry sets 3. Once a record is at 3, a later match
                                // cannot lower it. So with a starting status below 3, the record
                                // gets 2 only when every entry names this doctor; for example,
                                // entries [match, no match] end at 3.
                                if (check){
                                    if (patientRecord3.status<3)
                                        patientRecord3.status=2;
                                }
                                else {
                                    patientRecord3.status = 3;
                                }
                            }
                        }
                        else {
                            patientRecord3.status = 3;
                        }

                    }
                    else {

                        if (patientRecord3.signedCount==patientRecord3.completedCount || patientRecord3.syncedCount==patientRecord3.completedCount){
                            if (patientRecord3.syncedCount==patientRecord3.totalCount){
                                patientRecord3.status=1;
                            }
                            else if (patientRecord3.signedCount==patientRecord3.totalCount){
                                patientRecord3.status=2;
                            }
                            else {
                                patientRecord3.status = 4;
                            }
                        }
                        else {
                            patientRecord3.status=3;
                        }
                    }

                    // Both lists receive the same copy object, so allPatients and the returned
                    // list share records.
                    sortedList.add(patientRecord3);
                    allPatients.add(patientRecord3);
                }

                // The buckets filled below keep the relative order produced by this sort.
                Collections.sort(sortedList);
                if (userType==1){
                    // sortedList is non-empty here because the input had at least one record. Both
                    // branches put the record into the bucket for its status, so sortGroup only
                    // tracks the last status seen, and a status outside 1 to 4 would go into no
                    // bucket.
                    sortGroup = sortedList.get(0).status;
                    for (int i = 0; i < sortedList.size(); i++) {
                        if (sortGroup == sortedList.get(i).status){
                            if (sortGroup ==2){
                                approvedList.add(sortedList.get(i));
                            }
                            else if (sortGroup ==3){
                                pendingList.add(sortedList.get(i));
                            }
                            else if(sortGroup == 4){
                                incompleteList.add(sortedList.get(i));
                            }
                            else if(sortGroup == 1){
                                dispatchedList.add(sortedList.get(i));
                            }
                        }
                        else{
                            sortGroup = sortedList.get(i).status;
                            if (sortGroup ==2){
                                approvedList.add(sortedList.get(i));
                            }
                            else if (sortGroup ==3){
                                pendingList.add(sortedList.get(i));
                            }
                            else if(sortGroup == 4){
                                incompleteList.add(sortedList.get(i));
                            }
                            else if(sortGroup == 1){
                                dispatchedList.add(sortedList.get(i));
                            }
                        }
                    }
                    // Stable descending sort on tatStatus, so ties keep the natural order. The
                    // dispatched section is not re-sorted and keeps the natural order only.
                    sortByValue(incompleteList);
                    sortByValue(pendingList);
                    sortByValue(approvedList);
                    // Sections come out in the order pending, approved, incomplete, dispatched.
                    // Each is a header row whose headerType names the section, followed by its
                    // records, and an empty bucket gets no header. Example: statuses 3, 1, 3 give
                    // [header 3, record, record, header 1, record].
                    if (pendingList.size()>0){
                        PatientRecord3 patient = new PatientRecord3();
                        patient.headerType = 3;
                        // Header rows get a non-null placeholder name, so code that reads fullName
                        // on every row, as filterByName does, receives a string.
                        patient.fullName = "qwe";
                        groupedList.add(patient);
                        for (int i=0;i<pendingList.size();i++){
                            groupedList.add(pendingList.get(i));
                        }
                    }
                    if (approvedList.size()>0){
                        PatientRecord3 patient = new PatientRecord3();
                        patient.headerType = 2;
                        patient.fullName = "qwe";
                        groupedList.add(patient);
                        for (int i=0;i<approvedList.size();i++){
                            groupedList.add(approvedList.get(i));
                        }
                    }
                    if (incompleteList.size()>0){
                        PatientRecord3 patient = new PatientRecord3();
                        patient.headerType = 4;
                        patient.fullName = "qwe";
                        groupedList.add(patient);
                        for (int i=0;i<incompleteList.size();i++){
                            groupedList.add(incompleteList.get(i));
                        }
                    }
                    if (dispatchedList.size()>0){
                        PatientRecord3 patient = new PatientRecord3();
                        patient.headerType = 1;
                        patient.fullName = "qwe";
                        groupedList.add(patient);
                        for (int i=0;i<dispatchedList.size();i++){
                            groupedList.add(dispatchedList.get(i));
                        }
                    }
                    sortedList = groupedList;
                }
                else if (collectionCenterFlag == 0){
                    groupedList.addAll(sortedList);
                    sortedList = groupedList;
                }
            }
            else {
                // Empty input returns an empty list and leaves filteredList as it was.
                return groupedList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the result is groupedList, which is empty for failures inside the
            // copy loop. filteredList is not updated.
            return groupedList;
        }
        // Only a successful call with non-empty input replaces filteredList, and the returned list
        // is that same object.
        filteredList = sortedList;
        return filteredList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_dashboard_patientname, container, false);
        // The application context is kept because loadPatients casts it to the application class
        // to read the stored response.
        context = getActivity().getApplicationContext();

        swipeRefresh = rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);

        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_blue_light);

        dbHelper = new DatabaseHelper(context);
        // The stored dashboard filter code only sets the action bar title below. The codes map as
        // 1 Today, 2 Yesterday, 8 Last Two Days, 4 Last Week, 3 This Week and 7 Last Seven Days,
        // and any other code leaves the title unchanged.
        int dateFilter = dbHelper.getDashboardPref();

        patientSession = new UserSession();
        patientSession = dbHelper.getDeveloper(1);
        String authKey = patientSession.token;

        userPrefs = context.getSharedPreferences(AppUtils.PREFS, Context.MODE_PRIVATE);
        waitingListPrefs = context.getSharedPreferences(AppUtils.WAITING_LIST_PREFS,Context.MODE_PRIVATE);
        waitingListPrefs.getInt("waitingList",0);
        new ArrayList<>();
        // Defaults to 1, so a missing preference treats the user as a doctor. The value overrides
        // the userType passed to any constructor.
        userType = userPrefs.getInt("isDoctor", 1);
        if (userType==1){
            // Doctors reload userInfo from the database, replacing one passed to a constructor.
            // loadPatients reads its report type both while merging and when choosing the adapter
            // mode.
            userInfo = dbHelper.getDoctor();
            int id = userInfo.id;
        }
        else {
            collectionCenterFlag = userPrefs.getInt("isCollectionCenter", 3);
        }
        userName = userPrefs.getString("userName", "");

        if (dateFilter == 1)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Today");
        else if (dateFilter == 2)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Yesterday");
        else if (dateFilter == 8)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Two Days");
        else if (dateFilter == 4)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Week");
        else if (dateFilter == 3)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("This Week");
        else if (dateFilter == 7)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Seven Days");

        progressBar = rootView.findViewById(R.id.progressbar_loading);
        // Tints the spinner, which stays visible until loadPatients or the offline branch hides
        // it.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.button_pressed_grey), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.VISIBLE);

        recyclerView = rootView.findViewById(R.id.recyclerPatientList);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // patients must exist before loadPatients runs, because that method clears it before doing
        // anything else.
        patients = new ArrayList<>();
        noInternetLayout = rootView.findViewById(R.id.noInternetConnection);
        noListLayout = rootView.findViewById(R.id.org_NoList);

        // When offline, only the no-connection view is shown and nothing is loaded. A swipe
        // refresh later checks the network again.
        if (!AppUtils.isNetworkAvailable(context)) {
            noInternetLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            noInternetLayout.setVisibility(View.GONE);
            noListLayout.setVisibility(View.GONE);

            // Runs on the main thread. It parses the stored response and attaches the adapter
            // before this method returns.
            loadPatients();
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Swipe refresh is enabled only while the first visible child's top is at or below
                // the top of the list, so a pull gesture in the middle of the list scrolls instead
                // of refreshing. Example: a top of -40 disables it and a top of 0 enables it; an
                // empty list counts as 0.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        clickToRefresh = rootView.findViewById(R.id.txtClicktoRefresh);
        clickToRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the empty-list and progress views before reloading. loadPatients shows the
                // empty view again if the result is still empty.
                noListLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadPatients();
            }
        });

        return rootView;
    }

    /**
     * Used when the framework re-creates the fragment. An instance made this way keeps listMode 0
     * and has userInfo only if onCreateView loads it for a doctor.
     */
    public PatientListFragment() {
    }

    @SuppressLint("ValidFragment")
    public PatientListFragment(int userType,int listMode) {
        // The userType stored here is replaced by the preference value in onCreateView; listMode
        // is kept.
        this.userType = userType;
        this.listMode = listMode;
    }

    @SuppressLint("ValidFragment")
    public PatientListFragment(ReportConfig user) {
        this.userInfo = user;
    }

    @SuppressLint("ValidFragment")
    public PatientListFragment(ReportConfig user,int listMode) {
        this.userInfo = user;
        this.listMode = listMode;
    }

    @SuppressLint("ValidFragment")
    public PatientListFragment(Date fromDate, Date toDate, int userType,int listMode) {
        // Only userType and listMode are stored from these arguments.
        this.userType = userType;
        this.listMode = listMode;
    }

    @SuppressLint("ValidFragment")
    public PatientListFragment(Date fromDate, Date toDate, ReportConfig user) {
        this.userInfo = user;
    }

    @SuppressLint("ValidFragment")
    public PatientListFragment(Date fromDate, Date toDate, ReportConfig user, int listMode) {
        this.userInfo = user;
        this.listMode = listMode;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Keeps the search item so onOptionsItemSelected can swap its icon between search and
        // close. Toggling the search depends on this having run first.
        MenuItem item = menu.findItem(R.id.action_search);
        searchMenuItem = item;
    }

    /**
     * The merged, unsorted list from the last load, which closing the search sorts again. After a
     * load it is the same object as patients, so the next load clears it too.
     */
    public List<PatientRecord3> displayedPatients = new ArrayList<>();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the notification-history and search items and returns false for every item, so
        // the framework goes on to offer the selection to other handlers.
        switch (item.getItemId()) {
            case R.id.NotifiedReports:
                // When offline only a toast is shown. When online, an analytics event tagged with
                // the user name is logged before the history screen starts.
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
                } else {
                    final Intent intent = new Intent(context, NotificationHistory.class);
                    Answers analytics = Answers.getInstance();
                    CustomEvent event = new CustomEvent("Dashboard");
                    event.putCustomAttribute("Notification History", userName);
                    analytics.logCustom(event);
                    startActivity(intent);
                }
                break;

            case R.id.action_search:
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                try {
                    // searchActive drives the toggle: a tap while the bar is open closes it, and a
                    // tap while it is closed opens it.
                    if (searchActive) {
                        searchState = 0;
                        actionBar.setDisplayShowCustomEnabled(false);
                        actionBar.setDisplayShowTitleEnabled(true);
                        InputMethodManager inputManager = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden using both the search bar's window token and the
                        // fragment view's window token.
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                        searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));
                        // The list is restored only if an adapter was built before. sortPatients
                        // refreshes filteredList from displayedPatients, and a new adapter in mode
                        // 1 replaces the search results. If displayedPatients is empty,
                        // filteredList keeps its older content and that list is shown.
                        if (patientAdapter != null) {
                            sortPatients(displayedPatients);
                            patientAdapter = new PatientAdapter(filteredList, context, 1);
                            recyclerView.setAdapter(patientAdapter);
                        }
                        searchActive = false;
                    } else {
                        searchState = 1;
                        actionBar.setDisplayShowCustomEnabled(true);
                        // Each opening inflates a fresh custom view, so the search bar and its
                        // text watcher are new every time.
                        actionBar.setCustomView(R.layout.searchbar);
                        actionBar.setDisplayShowTitleEnabled(false);
                        searchBar = (AutoCompleteTextView) actionBar.getCustomView().findViewById(R.id.auto_SearchBar);
                        searchBar.setWidth(900);
                        final InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imgr.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
                        searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                        searchActive = true;
                        // Suggestions start after a single typed character. The watcher is given
                        // this fragment.
                        searchBar.setThreshold(1);
                        searchBar.addTextChangedListener(new PatientSearchWatcher(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The search analytics event is logged on both opening and closing.
                Answers analytics = Answers.getInstance();
                CustomEvent event = new CustomEvent("Dashboard");
                event.putCustomAttribute("Waiting list search", userName);
                analytics.logCustom(event);

                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Holds the views of one patient card. onBindViewHolder sets each view's text, visibility or
     * colour.
     */
    public class PatientViewHolder extends BaseViewHolder {
        public TextView nameText, genderText, countText, criticalText, billPendingText,referralText,completeFlagText,indirectText;
        public ProgressBar testProgress;
        public LinearLayout cardLayout,tatLayout;
        public ImageView syncedIcon;
        public MaterialCardView cardView;
        public PatientViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.txtViewPatientName);
            referralText = itemView.findViewById(R.id.txtReferralName);
            genderText = itemView.findViewById(R.id.txtViewGender);
            billPendingText = itemView.findViewById(R.id.txtViewBillPendingFlag);
            completeFlagText = itemView.findViewById(R.id.txtViewCompleteFlag);
            indirectText = itemView.findViewById(R.id.txtViewIndirect);
            testProgress = itemView.findViewById(R.id.testProgress);
            countText = itemView.findViewById(R.id.txtViewCount);
            criticalText = itemView.findViewById(R.id.txtViewCriticalValues);
            cardLayout = itemView.findViewById(R.id.linearLayoutCardView);
            syncedIcon = itemView.findViewById(R.id.imgViewAllSynced);
            cardView = itemView.findViewById(R.id.waiting_list_card);
            tatLayout = itemView.findViewById(R.id.layoutTAT);

        }
    }

    /**
     * Holds the single label of a section header row.
     */
    public class HeaderViewHolder extends BaseViewHolder {
        public TextView headerText;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.txtHeader);
        }
    }

    /**
     * Adapter over a mixed list in which rows with headerType above 0 are section headers and all
     * other rows are patient cards. mode matters only in the doctor branch with filterMode 1,
     * where any value other than 0 hides the progress bar and the count.
     */
    public class PatientAdapter extends RecyclerView.Adapter {
        /**
         * items is the list passed in, not a copy, so updateItems changes the caller's list as
         * well.
         */
        public List<PatientRecord3> items;
        /**
         * viewType holds the position last passed to getItemViewType, which onCreateViewHolder
         * reads back.
         */
        public int mode,viewType;
        public Context context;
        public DatabaseHelper dbHelper;

        public PatientAdapter(List<PatientRecord3> items, Context context,int mode) {
            this.items = items;
            this.context = context;
            dbHelper = new DatabaseHelper(context);
            this.mode = mode;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The type returned is the row's status, but onCreateViewHolder chooses the layout
            // from the remembered position. This relies on RecyclerView asking for the type of a
            // position just before it creates a holder for that position.
            this.viewType = position;
            return items.get(position).status;
        }

        /**
         * Brings items into the order of newItems in three passes: remove, insert, move. Example:
         * items [A,B,C] and newItems [C,A,D]. The first pass removes B to give [A,C], the second
         * inserts D at 2 to give [A,C,D], and the third moves A from 0 to 1 to give [C,A,D].
         */
        public void updateItems(List<PatientRecord3> newItems) {
            // Walking backwards keeps the indices of rows not yet visited valid after each
            // removal.
            for (int i = items.size() - 1; i >= 0; i--) {
                final PatientRecord3 model = items.get(i);
                if (!newItems.contains(model)) {
                    items.remove(i);
                    notifyItemRemoved(i);
                }
            }

            int size = newItems.size();
            for (int i = 0; i < size; i++) {
                final PatientRecord3 model = newItems.get(i);
                // A missing row is inserted at its target index. contains and indexOf compare rows
                // through PatientRecord3's equals.
                if (!items.contains(model)) {
                    items.add(i, model);
                    notifyItemInserted(i);
                }
            }

            int insertIndex = newItems.size();
            // Works from the end, moving each row to the index it has in newItems.
            while (--insertIndex >= 0) {
                final PatientRecord3 model = newItems.get(insertIndex);
                int currentIndex = items.indexOf(model);
                if (currentIndex >= 0 && currentIndex != insertIndex) {
                    items.add(insertIndex, items.remove(currentIndex));
                    notifyItemMoved(currentIndex, insertIndex);
                }
            }
            // A full refresh follows the fine-grained notifications, so every row is rebound.
            notifyDataSetChanged();
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Header rows get layout_header, and every other row gets the card layout.
            if (items.get(this.viewType).headerType>0){
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header, parent, false);
                BaseViewHolder viewHolder = new HeaderViewHolder(v1);
                return viewHolder;
            }
            else {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.waitinglistcardview, parent, false);
                BaseViewHolder viewHolder = new PatientViewHolder(v1);
                return viewHolder;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
            if (items.get(position).headerType>0){
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) baseViewHolder;
                // headerType 4, 3 and 2 have their own labels. Any other positive value, including
                // the 1 used for dispatched, gets the dispatched label.
                if (items.get(position).headerType ==4){
                    headerViewHolder.headerText.setText("INCOMPLETE REPORTS");
                }
                else if (items.get(position).headerType ==3){
                    headerViewHolder.headerText.setText("PENDING APPROVALS");
                }
                else if (items.get(position).headerType ==2){
                    headerViewHolder.headerText.setText("APPROVED REPORTS");
                }
                else {
                    headerViewHolder.headerText.setText("DISPATCHED REPORTS");
                }
            }
            else {
                PatientViewHolder patientViewHolder = (PatientViewHolder) baseViewHolder;
                try {
                    PatientRecord3 patient = items.get(position);
                    SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtils.PREFS, Context.MODE_PRIVATE);
                    // The role flag is read from preferences on each bind, with a default of 0.
                    // Values other than 0 and 1 bind nothing except the click listener.
                    int isDoctorFlag = sharedPreferences.getInt("isDoctor", 0);
                    sharedPreferences.getInt("isCollectionCenter", 3);

                    final Animation inAnimation = new AlphaAnimation(0.0f, 1.0f);
                    inAnimation.setDuration(600);
                    inAnimation.setFillAfter(true);
                    final Animation outAnimation = new AlphaAnimation(1.0f, 0.0f);
                    outAnimation.setDuration(600);
                    outAnimation.setFillAfter(true);

                    if (isDoctorFlag == 1) {
                        // filterMode 0 binds the full card and filterMode 1 binds a reduced card.
                        // Other values bind no card fields.
                        if (filterMode==0){
                            patientViewHolder.nameText.setText(patient.fullName);
                            // An age of "0" shows as a dash, so sex "F" with age "0" reads "F -
                            // -". A null age throws, and the catch below logs it without setting
                            // the click listener.
                            patientViewHolder.genderText.setText(patient.sex + " - " + (patient.age.equalsIgnoreCase("0") ? "-" : patient.age));

                            // The referral line shows only for a non-empty name. Visibility is set
                            // in both branches because holders are reused and would otherwise keep
                            // the previous row's state.
                            if (patient.referralName != null && !patient.referralName.equals("")) {
                                patientViewHolder.referralText.setText(patient.referralName);
                                patientViewHolder.referralText.setVisibility(View.VISIBLE);
                            } else {
                                patientViewHolder.referralText.setVisibility(View.GONE);
                            }

                            // The bar's maximum is the total, primary progress is signed and
                            // secondary is completed. Example: total 5, completed 3, signed 1
                            // fills 1/5 darker and 3/5 lighter, and the text reads "3 / 5".
                            patientViewHolder.testProgress.setMax(patient.totalCount);
                            patientViewHolder.testProgress.setProgress(patient.signedCount);
                            patientViewHolder.testProgress.setSecondaryProgress(patient.completedCount);

                            patientViewHolder.countText.setText(patient.completedCount + " / " + patient.totalCount);

                            // The bill label is shown when billComplete is 0 and hidden otherwise.
                            if (patient.billComplete == 0) {
                                patientViewHolder.billPendingText.setVisibility(View.VISIBLE);
                            } else {
                                patientViewHolder.billPendingText.setVisibility(View.GONE);
                            }

                            if (patient.criticalValues > 0) {
                                patientViewHolder.criticalText.setVisibility(View.VISIBLE);
                            } else {
                                patientViewHolder.criticalText.setVisibility(View.GONE);
                            }

                            // The complete flag shows when nothing is synced and every completed
                            // test is signed, for example synced 0, signed 2, completed 2.
                            if (patient.syncedCount == 0 && patient.signedCount == patient.completedCount) {
                                patientViewHolder.completeFlagText.setVisibility(View.VISIBLE);
                            } else {
                                patientViewHolder.completeFlagText.setVisibility(View.GONE);
                            }

                            // tatStatus 2 gives a red TAT bar, 1 an orange one, and any other
                            // value hides it.
                            if (patient.tatStatus==2){
                                patientViewHolder.tatLayout.setVisibility(View.VISIBLE);
                                patientViewHolder.tatLayout.setBackgroundColor(Color.RED);
                            }
                            else if (patient.tatStatus==1){
                                patientViewHolder.tatLayout.setVisibility(View.VISIBLE);
                                patientViewHolder.tatLayout.setBackgroundColor(Color.parseColor("#FFA500"));
                            }
                            else {
                                patientViewHolder.tatLayout.setVisibility(View.GONE);
                            }

                            // This all-synced check comes last, so it overrides the complete flag
                            // and TAT bar set above. Example: total 0, synced 0, signed 0,
                            // completed 0 meets both conditions and ends with the synced icon
                            // shown and the flag hidden.
                            if (patient.syncedCount == patient.totalCount) {
                                patientViewHolder.syncedIcon.setVisibility(View.VISIBLE);
                                patientViewHolder.cardLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                                patientViewHolder.completeFlagText.setVisibility(View.GONE);
                                patientViewHolder.tatLayout.setVisibility(View.GONE);
                            } else {
                                patientViewHolder.syncedIcon.setVisibility(View.GONE);
                                patientViewHolder.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            }
                        }
                        else if (filterMode==1){
                            patientViewHolder.nameText.setText(patient.fullName);
                            patientViewHolder.genderText.setText(patient.sex + " - " + (patient.age.equalsIgnoreCase("0") ? "-" : patient.age));

                            // Mode 0 shows the progress bar and count. Any other mode hides them.
                            if (mode==0){
                                patientViewHolder.testProgress.setMax(patient.totalCount);
                                patientViewHolder.testProgress.setProgress(patient.signedCount);
                                patientViewHolder.testProgress.setSecondaryProgress(patient.completedCount);
                                patientViewHolder.countText.setText(patient.completedCount + " / " + patient.totalCount);
                            }
                            else {
                                patientViewHolder.testProgress.setVisibility(View.GONE);
                                patientViewHolder.countText.setVisibility(View.GONE);
                            }

                            if (patient.tatStatus==2){
                                patientViewHolder.tatLayout.setVisibility(View.VISIBLE);
                                patientViewHolder.tatLayout.setBackgroundColor(Color.RED);
                            }
                            else if (patient.tatStatus==1){
                                patientViewHolder.tatLayout.setVisibility(View.VISIBLE);
                                patientViewHolder.tatLayout.setBackgroundColor(Color.parseColor("#FFA500"));
                            }
                            else {
                                patientViewHolder.tatLayout.setVisibility(View.GONE);
                            }

                            // The reduced card hides the synced, bill, critical and referral views
                            // and uses a white background.
                            patientViewHolder.syncedIcon.setVisibility(View.GONE);
                            patientViewHolder.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            patientViewHolder.billPendingText.setVisibility(View.GONE);
                            patientViewHolder.criticalText.setVisibility(View.GONE);
                            patientViewHolder.referralText.setVisibility(View.GONE);
                        }
                    } else if (isDoctorFlag == 0) {
                        patientViewHolder.nameText.setText(patient.fullName);
                        patientViewHolder.genderText.setText(patient.sex + " - " + (patient.age.equalsIgnoreCase("0") ? "-" : patient.age));

                        patientViewHolder.testProgress.setMax(patient.totalCount);
                        patientViewHolder.testProgress.setProgress(patient.signedCount);
                        patientViewHolder.testProgress.setSecondaryProgress(patient.completedCount);

                        patientViewHolder.countText.setText(patient.completedCount + " / " + patient.totalCount);

                        patientViewHolder.referralText.setVisibility(View.GONE);

                        if (patient.billComplete == 0) {
                            patientViewHolder.billPendingText.setVisibility(View.VISIBLE);
                        } else {
                            patientViewHolder.billPendingText.setVisibility(View.GONE);
                        }

                        if (patient.criticalValues > 0) {
                            patientViewHolder.criticalText.setVisibility(View.VISIBLE);
                        } else {
                            patientViewHolder.criticalText.setVisibility(View.GONE);
                        }

                        if (patient.tatStatus==2){
                            patientViewHolder.tatLayout.setVisibility(View.VISIBLE);
                            patientViewHolder.tatLayout.setBackgroundColor(Color.RED);
                        }
                        else if (patient.tatStatus==1){
                            patientViewHolder.tatLayout.setVisibility(View.VISIBLE);
                            patientViewHolder.tatLayout.setBackgroundColor(Color.parseColor("#FFA500"));
                        }
                        else {
                            patientViewHolder.tatLayout.setVisibility(View.GONE);
                        }

                        if (patient.syncedCount == 0 && patient.signedCount == patient.completedCount) {
                            patientViewHolder.completeFlagText.setVisibility(View.VISIBLE);
                        } else {
                            patientViewHolder.completeFlagText.setVisibility(View.GONE);
                        }
                        // As in the doctor branch, a fully synced record gets the grey card and
                        // synced icon and loses the complete flag and TAT bar.
                        if (patient.syncedCount == patient.totalCount) {
                            patientViewHolder.syncedIcon.setVisibility(View.GONE);
                            patientViewHolder.syncedIcon.setVisibility(View.VISIBLE);
                            patientViewHolder.cardLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            patientViewHolder.completeFlagText.setVisibility(View.GONE);
                            patientViewHolder.tatLayout.setVisibility(View.GONE);
                        } else {
                            patientViewHolder.syncedIcon.setVisibility(View.GONE);
                            patientViewHolder.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        }
                    }

                    // The listener is given this adapter and the position at bind time.
                    patientViewHolder.cardView.setOnClickListener(new PatientItemClickListener(this, position));
                }
                catch (Exception e){
                    // A failure while binding logs a fixed message; the exception itself is not
                    // passed to the log.
                    Log.e("Waiting List Adapter", "WaitingList");
                }
            }
        }

    }

    /**
     * Common base class, so onCreateViewHolder can return either header or card holders.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Case-insensitive substring match on fullName, using the default locale's lower-casing and
     * keeping input order. An empty name matches every row, and "ann" matches "Joanne". A row with
     * a null fullName throws.
     */
    public static List filterByName(PatientListFragment filter, List<PatientRecord3> pns, String name) {
        name = name.toLowerCase();
        List<PatientRecord3> patients = new ArrayList<>();
        for (PatientRecord3 pn : pns) {
            String name1 = pn.fullName.toLowerCase();

            if (name1.contains(name))
                patients.add(pn);
        }
        return patients;
    }

    /**
     * Returns 1 when the minutes since the sample are within targetMinutes, and 2 otherwise.
     * Example: sample 10:00Z and now 12:30Z give 150 minutes, so a target of 120 returns 2 and a
     * target of 180 returns 1.
     */
    public int calculateTatStatus(String sampleDateTime, long targetMinutes){
        int rawTatStatus = 0;
        long tMinutes = 0;
        try {
            String inputPattern = "yyyy-MM-dd'T'HH:mm:ss'Z'";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currentDate = new Date();

            // The 'Z' in the pattern is matched as a literal character, so the time is read in UTC
            // as set on the format above.
            Date sampleDate = inputFormat.parse(sampleDateTime);
            long diff = currentDate.getTime() - sampleDate.getTime();
            // Minutes are truncated, so 119 minutes 59 seconds counts as 119. A sample time in the
            // future gives a negative count, which returns 1 for any non-negative target.
            tMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);

        } catch (ParseException e) {
            // On a parse failure tMinutes stays 0, so any non-negative target returns 1.
            Log.e("TEST", "Exception", e);
        }
        // The two conditions cover every value, so the result is never 0.
        if ( tMinutes<=targetMinutes )
            rawTatStatus = 1;
        else if ( tMinutes>targetMinutes )
            rawTatStatus = 2;

        return rawTatStatus;
    }

    /**
     * Rebuilds patients from the stored response string and shows the result. It first merges each
     * report into a record keyed by patient id, then passes the list through sortPatients into a
     * new adapter. The adapter is attached only when the search bar is closed.
     */
    public void loadPatients() {
        // displayedPatients refers to this same list after any earlier load, so clearing it also
        // empties the list that closing the search would re-sort.
        patients.clear();
        try {
            boolean networkAvailable = AppUtils.isNetworkAvailable(context.getApplicationContext());
            if (!networkAvailable) {
                noInternetLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                noInternetLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                // The response is read from the application object and not fetched here. When
                // offline this line is skipped, so jsonResponse keeps the last value, or stays
                // null if none was ever read.
                jsonResponse = ((GlobalClass)context).getLabel();
            }
            patients.clear();
            swipeRefresh.setRefreshing(false);
            // A missing or empty response shows the empty-list view and returns without building
            // an adapter, so any earlier adapter stays attached.
            if (jsonResponse == null || jsonResponse.equals("")) {
                noListLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                return;
            }
            // Read once per load. 0 merges all reports for doctors, 1 keeps only completed,
            // unsigned, fully filled reports, and other values keep no doctor reports under report
            // type 0.
            int waitingListFlag = dbHelper.getWaitingListPref();
            try {
                JSONObject patientJSON = new JSONObject(jsonResponse);
                // Any code other than 200 parses nothing. patients stays empty, and the adapter
                // step below then shows the empty-list view.
                if (patientJSON.getInt("code") == 200) {
                    JSONArray patientArray = patientJSON.getJSONArray("labReportList");
                    // An empty array hides the list for doctors, or may show the empty view for
                    // non-doctors. The adapter step below still runs with an empty list.
                    if (patientArray.length() == 0) {
                        if (userType == 1)
                            recyclerView.setVisibility(View.INVISIBLE);
                        else if (userType == 0) {
                            if (listMode==0) {
                                if (layoutManager.getItemCount() == 0)
                                    noListLayout.setVisibility(View.VISIBLE);
                            }
                            else if (listMode==1){
                                if (layoutManager.getItemCount() == 0)
                                    noListLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    else {
                        for (int m = 0; m < patientArray.length(); m++) {
                            JSONObject patientJsonObject = patientArray.getJSONObject(m);
                            // These three objects are required for every report. A missing one
                            // throws a JSONException, which stops parsing, but records merged
                            // before it are still shown.
                            JSONObject userDetailsObject = patientJsonObject.getJSONObject("userDetailsId");
                            JSONObject reportObject = patientJsonObject.getJSONObject("reportID");
                            JSONObject billObject = patientJsonObject.getJSONObject("billId");
                            int id = userDetailsObject.getInt("id");
                            int isNewPatient = 1;
                            // Merge this report into every already listed record of the same patient
                            for (int k = 0; ; k++) {
                                // Running k past the end of the list is the only way out of this
                                // loop. That branch creates a record if no existing record
                                // matched, then breaks.
                                if (k <= patients.size() - 1) {
                                    if (!patients.isEmpty() && patients.get(k).getId() == id) {
                                        // With waitingListFlag 0, the report's signed and synced
                                        // values are added before any role-specific counting, for
                                        // doctors and non-doctors alike.
                                        if (waitingListFlag == 0) {
                                            patients.get(k).addSigned(patientJsonObject.getInt("isSigned"));
                                            patients.get(k).addSynced(patientJsonObject.getInt("isSynced"));
                                        }
                                        if (userType == 1) {
                                            // Signer ids are appended to the record's list as a
                                            // new entry, one entry per report that carries report
                                            // metadata.
                                            if (patientJsonObject.has("reportMetaId")) {
                                                try {
                                                    JSONObject signsObject = patientJsonObject.getJSONObject("reportMetaId");
                                                    SigningDoctor docs = new SigningDoctor();
                                                    List<SigningDoctor> signingDoctors = new ArrayList<>();
                                                    // A slot whose value reads back as the text "null"
                                                    // is left unset, so only present ids are stored.
                                                    if (!signsObject.getString("signingDoctor").equals("null")) {
                                                        docs.setDoctorId1(signsObject.getInt("signingDoctor"));
                                                    }
                                                    if (!signsObject.getString("signingDoctor2").equals("null")) {
                                                        docs.setDoctorId2(signsObject.getInt("signingDoctor2"));
                                                    }
                                                    if (!signsObject.getString("signingDoctor3").equals("null")) {
                                                        docs.setDoctorId3(signsObject.getInt("signingDoctor3"));
                                                    }
                                                    if (!signsObject.getString("signingDoctor4").equals("null")) {
                                                        docs.setDoctorId4(signsObject.getInt("signingDoctor4"));
                                                    }
                                                    signingDoctors.add(docs);
                                                    patients.get(k).getSigningDoctors().add(docs);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Report type 1 counts only completed reports, and
                                            // only in listMode 0. Under other list modes a merged
                                            // report adds signers but no counts.
                                            if (userInfo.getReportType() == 1) {
                                                if (listMode == 0 && patientJsonObject.getInt("completedTests") == 1) {
                                                    // completedTests is 1 inside this branch, so the
                                                    // report is counted as completed.
                                                    if (patientJsonObject.getInt("completedTests") == 0) {
                                                        patients.get(k).addPending(1);
                                                    } else {
                                                        patients.get(k).addCompleted(1);
                                                    }
                                                    patients.get(k).addTotal(1);
                                                    // billComplete is overwritten only while it is still
                                                    // 1, so once any report has isComplete 0 the patient
                                                    // stays marked as unpaid. Example: 1, 0, 1 ends at
                                                    // 0.
                                                    if (patients.get(k).getBillComplete() == 1)
                                                        patients.get(k).setBillComplete(billObject.getInt("isComplete"));
                                                    // Only a zero value is overwritten, so the first
                                                    // non-zero critical count seen is the one kept.
                                                    if (patients.get(k).getCriticalValues() == 0)
                                                        patients.get(k).setCriticalValues(patientJsonObject.getInt("criticalValues"));
                                                    patients.get(k).reportIds.add(patientJsonObject.getInt("labReportId"));
                                                    patients.get(k).testNames.add(reportObject.getString("testName"));
                                                }
                                            } else if (waitingListFlag == 0) {
                                                if (patientJsonObject.getInt("completedTests") == 0) {
                                                    patients.get(k).addPending(1);
                                                } else {
                                                    patients.get(k).addCompleted(1);
                                                }
                                                patients.get(k).addTotal(1);
                                                if (patients.get(k).getBillComplete() == 1)
                                                    patients.get(k).setBillComplete(billObject.getInt("isComplete"));
                                                if (patients.get(k).getCriticalValues() == 0)
                                                    patients.get(k).setCriticalValues(patientJsonObject.getInt("criticalValues"));
                                                if (reportObject.getString("targetTat") != "null"
                                                        && !patientJsonObject.getString("sampleDate").equals("null")) {
                                                    int rawTatStatus = calculateTatStatus(patientJsonObject.getString("sampleDate"),
                                                            reportObject.getLong("targetTat"));
                                                    // tatStatus only rises. Example: reports giving 1
                                                    // then 2 end at 2, and 2 then 1 also end at 2.
                                                    if (patients.get(k).getTatStatus() < rawTatStatus)
                                                        patients.get(k).setTatStatus(rawTatStatus);
                                                }
                                                patients.get(k).reportIds.add(patientJsonObject.getInt("labReportId"));
                                                patients.get(k).testNames.add(reportObject.getString("testName"));
                                                // In this branch reportIds, testNames and
                                                // completedFlags each grow by one entry per merged
                                                // report.
                                                if (patientJsonObject.getInt("completedTests") == 0) {
                                                    patients.get(k).completedFlags.add(0);
                                                } else {
                                                    patients.get(k).completedFlags.add(1);
                                                    // A completed report that is neither partially nor
                                                    // fully signed adds to the partial-unsigned count.
                                                    if (patientJsonObject.getInt("partialSigned") == 0
                                                            && patientJsonObject.getInt("isSigned") == 0) {
                                                        patients.get(k).addPartialUnsigned(1);
                                                    }
                                                }
                                            } else if (waitingListFlag == 1 && patientJsonObject.getInt("isSigned") == 0
                                                    && patientJsonObject.getInt("completedTests") == 1
                                                    && patientJsonObject.getInt("isPartialFill") == 0) {
                                                if (patientJsonObject.getInt("completedTests") == 0) {
                                                    patients.get(k).addPending(1);
                                                } else {
                                                    patients.get(k).addCompleted(1);
                                                }
                                                patients.get(k).addTotal(1);
                                                if (patients.get(k).getBillComplete() == 1)
                                                    patients.get(k).setBillComplete(billObject.getInt("isComplete"));
                                                if (patients.get(k).getCriticalValues() == 0)
                                                    patients.get(k).setCriticalValues(patientJsonObject.getInt("criticalValues"));
                                                patients.get(k).reportIds.add(patientJsonObject.getInt("labReportId"));
                                                patients.get(k).testNames.add(reportObject.getString("testName"));
                                            }
                                        } else if (listMode == 0) {
                                            if (patientJsonObject.getInt("isSynced") == 1) {
                                                if (patientJsonObject.getInt("completedTests") == 0) {
                                                    patients.get(k).addPending(1);
                                                } else {
                                                    patients.get(k).addCompleted(1);
                                                }
                                                patients.get(k).addTotal(1);
                                                if (patients.get(k).getBillComplete() == 1)
                                                    patients.get(k).setBillComplete(billObject.getInt("isComplete"));
                                                if (patients.get(k).getCriticalValues() == 0)
                                                    patients.get(k).setCriticalValues(patientJsonObject.getInt("criticalValues"));
                                                if (reportObject.getString("targetTat") != "null"
                                                        && !patientJsonObject.getString("sampleDate").equals("null")) {
                                                    int rawTatStatus = calculateTatStatus(patientJsonObject.getString("sampleDate"),
                                                            reportObject.getLong("targetTat"));
                                                    if (patients.get(k).getTatStatus() < rawTatStatus)
                                                        patients.get(k).setTatStatus(rawTatStatus);
                                                }
                                                patients.get(k).reportIds.add(patientJsonObject.getInt("labReportId"));
                                                patients.get(k).testNames.add(reportObject.getString("testName"));
                                            }
                                        } else if (listMode == 1) {
                                            // In listMode 1 every merged report is counted
                                            // whatever its isSynced value, unlike new records,
                                            // which need isSynced 0.
                                            if (patientJsonObject.getInt("completedTests") == 0) {
                                                patients.get(k).addPending(1);
                                            } else {
                                                patients.get(k).addCompleted(1);
                                            }
                                            patients.get(k).addTotal(1);
                                            if (patients.get(k).getBillComplete() == 1)
                                                patients.get(k).setBillComplete(billObject.getInt("isComplete"));
                                            if (patients.get(k).getCriticalValues() == 0)
                                                patients.get(k).setCriticalValues(patientJsonObject.getInt("criticalValues"));
                                            if (reportObject.getString("targetTat") != "null"
                                                    && !patientJsonObject.getString("sampleDate").equals("null")) {
                                                int rawTatStatus = calculateTatStatus(patientJsonObject.getString("sampleDate"),
                                                        reportObject.getLong("targetTat"));
                                                if (patients.get(k).getTatStatus() < rawTatStatus)
                                                    patients.get(k).setTatStatus(rawTatStatus);
                                            }
                                            // Report ids and test names are kept only when
                                            // collectionCenterFlag is 0.
                                            if (collectionCenterFlag == 0) {
                                                patients.get(k).reportIds.add(patientJsonObject.getInt("labReportId"));
                                                patients.get(k).testNames.add(reportObject.getString("testName"));
                                            }
                                        }
                                        // Marks that an existing record matched, so the
                                        // end-of-list branch does not create a duplicate.
                                        isNewPatient = 0;
                                    }
                                } else {
                                    if (isNewPatient == 1) {
                                        PatientRecord3 patientInfo = new PatientRecord3();
                                        // Doctor records start from this report alone: total 1,
                                        // completed and pending split by completedTests, signed 0
                                        // or 1, and syncedCount taken from isSynced.
                                        if (userType == 1) {
                                            patientInfo.setFullName(userDetailsObject.getString("fullName"));
                                            patientInfo.setId(userDetailsObject.getInt("id"));
                                            patientInfo.setSex(userDetailsObject.getString("sex"));
                                            patientInfo.setDesignation(userDetailsObject.optString("designation"));
                                            patientInfo.setAge(userDetailsObject.getString("age"));
                                            patientInfo.setBillComplete(billObject.getInt("isComplete"));
                                            patientInfo.setSyncedCount(patientJsonObject.getInt("isSynced"));
                                            patientInfo.setPartialFill(patientJsonObject.getInt("isPartialFill"));
                                            if (billObject.has("billReferal")) {
                                                patientInfo.setReferralName(billObject.getString("billReferal").trim());
                                            }
                                            if (patientJsonObject.getInt("completedTests") == 0) {
                                                patientInfo.setCompletedCount(0);
                                                patientInfo.setPendingCount(1);
                                                patientInfo.setTotalCount(1);
                                            } else {
                                                patientInfo.setCompletedCount(1);
                                                patientInfo.setPendingCount(0);
                                                patientInfo.setTotalCount(1);
                                            }
                                            if (patientJsonObject.getInt("isSigned") == 0) {
                                                patientInfo.setSignedCount(0);
                                            } else {
                                                patientInfo.setSignedCount(1);
                                            }
                                            patientJsonObject.getInt("criticalValues");
                                            patientInfo.setCriticalValues(patientJsonObject.getInt("criticalValues"));
                                            // Without a target TAT or sample date, tatStatus keeps
                                            // the new record's starting value.
                                            if (reportObject.getString("targetTat") != "null"
                                                    && !patientJsonObject.getString("sampleDate").equals("null")) {
                                                patientInfo.setTatStatus(calculateTatStatus(patientJsonObject.getString("sampleDate"),
                                                        reportObject.getLong("targetTat")));
                                            }
                                            // A new record's signer list starts with this report's
                                            // entry alone.
                                            if (patientJsonObject.has("reportMetaId")) {
                                                JSONObject signsObject = patientJsonObject.getJSONObject("reportMetaId");
                                                SigningDoctor docs = new SigningDoctor();
                                                ArrayList<SigningDoctor> signingDoctors = new ArrayList<>();
                                                if (!signsObject.getString("signingDoctor").equals("null")) {
                                                    docs.setDoctorId1(signsObject.getInt("signingDoctor"));
                                                }
                                                if (!signsObject.getString("signingDoctor2").equals("null")) {
                                                    docs.setDoctorId2(signsObject.getInt("signingDoctor2"));
                                                }
                                                if (!signsObject.getString("signingDoctor3").equals("null")) {
                                                    docs.setDoctorId3(signsObject.getInt("signingDoctor3"));
                                                }
                                                if (!signsObject.getString("signingDoctor4").equals("null")) {
                                                    docs.setDoctorId4(signsObject.getInt("signingDoctor4"));
                                                }
                                                signingDoctors.add(docs);
                                                patientInfo.setSigningDoctors(signingDoctors);
                                            }
                                            // Report type 1 keeps a record only when its first
                                            // report is completed (listMode 0) or not completed
                                            // (listMode 1). A skipped report leaves no record, so
                                            // the next report for the same patient goes through
                                            // this creation path again.
                                            if (userInfo.getReportType() == 1) {
                                                if (listMode == 0) {
                                                    if (patientInfo.getCompletedCount() == 1) {
                                                        patientInfo.reportIds.add(patientJsonObject.getInt("labReportId"));
                                                        patientInfo.testNames.add(reportObject.getString("testName"));
                                                        patients.add(patientInfo);
                                                    }
                                                } else if (listMode == 1 && patientInfo.getCompletedCount() == 0) {
                                                    patients.add(patientInfo);
                                                }
                                            } else {
                                                patientInfo.reportIds.add(patientJsonObject.getInt("labReportId"));
                                                patientInfo.testNames.add(reportObject.getString("testName"));
                                                if (patientJsonObject.getInt("completedTests") == 0) {
                                                    patientInfo.completedFlags.add(0);
                                                } else {
                                                    patientInfo.completedFlags.add(1);
                                                    if (patientJsonObject.getInt("partialSigned") == 0
                                                            && patientJsonObject.getInt("isSigned") == 0) {
                                                        patientInfo.setPartialUnsigned(1);
                                                    } else {
                                                        patientInfo.setPartialUnsigned(0);
                                                    }
                                                }
                                                // waitingListFlag 0 keeps every record. Flag 1 keeps
                                                // only those whose first report is completed,
                                                // unsigned and fully filled. Any other value keeps
                                                // none.
                                                if (waitingListFlag != 0) {
                                                    if (waitingListFlag == 1 && patientInfo.getSignedCount() == 0 && patientInfo.getCompletedCount() == 1
                                                            && patientInfo.getPartialFill() == 0) {
                                                        patients.add(patientInfo);
                                                    }
                                                } else {
                                                    patients.add(patientInfo);
                                                }
                                            }
                                        } else {
                                            // Non-doctor records are built the same way as doctor
                                            // records, but without referral or signer data.
                                            patientInfo.setId(userDetailsObject.getInt("id"));
                                            patientInfo.setFullName(userDetailsObject.getString("fullName"));
                                            patientInfo.setSex(userDetailsObject.getString("sex"));
                                            patientInfo.setDesignation(userDetailsObject.optString("designation"));
                                            patientInfo.setAge(userDetailsObject.getString("age"));
                                            patientInfo.setBillComplete(billObject.getInt("isComplete"));
                                            patientInfo.setSyncedCount(patientJsonObject.getInt("isSynced"));
                                            patientInfo.setPartialFill(patientJsonObject.getInt("isPartialFill"));
                                            if (patientJsonObject.getInt("completedTests") == 0) {
                                                patientInfo.setCompletedCount(0);
                                                patientInfo.setPendingCount(1);
                                                patientInfo.setTotalCount(1);
                                            } else {
                                                patientInfo.setCompletedCount(1);
                                                patientInfo.setPendingCount(0);
                                                patientInfo.setTotalCount(1);
                                            }
                                            if (patientJsonObject.getInt("isSigned") == 0) {
                                                patientInfo.setSignedCount(0);
                                            } else {
                                                patientInfo.setSignedCount(1);
                                            }
                                            patientJsonObject.getInt("criticalValues");
                                            patientInfo.setCriticalValues(patientJsonObject.getInt("criticalValues"));
                                            if (reportObject.getString("targetTat") != "null"
                                                    && !patientJsonObject.getString("sampleDate").equals("null")) {
                                                patientInfo.setTatStatus(calculateTatStatus(patientJsonObject.getString("sampleDate"),
                                                        reportObject.getLong("targetTat")));
                                            }
                                            // listMode 0 keeps records whose first report is
                                            // synced, and listMode 1 keeps those whose first
                                            // report is unsynced. Other modes keep none.
                                            if (listMode == 0) {
                                                if (patientJsonObject.getInt("isSynced") == 1) {
                                                    patientInfo.reportIds.add(patientJsonObject.getInt("labReportId"));
                                                    patientInfo.testNames.add(reportObject.getString("testName"));
                                                    patients.add(patientInfo);
                                                }
                                            } else if (listMode == 1 && patientJsonObject.getInt("isSynced") == 0) {
                                                if (collectionCenterFlag == 0) {
                                                    patientInfo.reportIds.add(patientJsonObject.getInt("labReportId"));
                                                    patientInfo.testNames.add(reportObject.getString("testName"));
                                                }
                                                patients.add(patientInfo);
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // After a parse error the list is hidden, but execution continues below and shows
                // whatever was merged before the failure.
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                e.printStackTrace();
                swipeRefresh.setRefreshing(false);
            }

            progressBar.setVisibility(View.GONE);
            // Doctors with report type 0 use adapter mode 1, report type 1 passes listMode, and
            // any other report type shows nothing. Non-doctors use mode 1.
            if(userType == 1){
                if (userInfo.getReportType()==0) {
                    displayedPatients = patients;
                    // sortPatients also replaces filteredList and allPatients, even when the
                    // adapter is then not attached because the search is open.
                    patientAdapter = new PatientAdapter(sortPatients(patients), context, 1);
                    if (patientAdapter.getItemCount() > 0) {
                        if (searchState != 0)
                            return;
                        // On the first load setAdapter runs; once firstLoad is 0, loads use
                        // swapAdapter with false, so existing item views are not forced through
                        // recycling first.
                        if (firstLoad == 1) {
                            recyclerView.setAdapter(patientAdapter);
                            firstLoad = 0;
                        }
                        if (firstLoad == 0)
                            recyclerView.swapAdapter(patientAdapter, false);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty result shows the empty-list view and stops the refresh spinner,
                        // leaving the previous adapter in place.
                        noListLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                }
                else if (userInfo.getReportType()==1){
                    displayedPatients = patients;
                    patientAdapter = new PatientAdapter(sortPatients(patients), context, listMode);
                    if (patientAdapter.getItemCount() > 0) {
                        if (searchState != 0)
                            return;
                        if (firstLoad == 1) {
                            recyclerView.setAdapter(patientAdapter);
                            firstLoad = 0;
                        }
                        if (firstLoad == 0)
                            recyclerView.swapAdapter(patientAdapter, false);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        noListLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }
            else {
                displayedPatients = patients;
                patientAdapter = new PatientAdapter(sortPatients(patients), context, 1);
                if (patientAdapter.getItemCount() > 0) {
                    if (searchState != 0)
                        return;
                    if (firstLoad == 1) {
                        recyclerView.setAdapter(patientAdapter);
                        firstLoad = 0;
                    }
                    if (firstLoad == 0)
                        recyclerView.swapAdapter(patientAdapter, false);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    noListLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PatientModel Crash","PatientModel");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public List<PatientRecord3> sortByValue(List<PatientRecord3> flourList) {
        Collections.sort(flourList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                PatientRecord3 p1 = (PatientRecord3) o1;
                PatientRecord3 p2 = (PatientRecord3) o2;
                // Descending by tatStatus. Collections.sort is stable, so equal values keep their
                // order. The given list is sorted in place and returned.
                return Double.valueOf(p2.tatStatus).compareTo(Double.valueOf(p1.tatStatus));
            }
        });
        return flourList;
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on explicitly, and the reload runs 3000 ms later on the thread
        // that called this method.
        swipeRefresh.setRefreshing(true);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.isNetworkAvailable(context)) {
                    // firstLoad is reset after the load, so this refresh uses its current value
                    // and only the next load calls setAdapter again.
                    loadPatients();
                    firstLoad = 1;
                }
                else {
                    // When offline, the user is told, the no-connection view is shown and the
                    // spinner stops.
                    Toast.makeText(context, "You are not connected to Internet", Toast.LENGTH_LONG).show();
                    noInternetLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                }
            }
        }, 3000);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment, menu);
        // For non-doctors with collectionCenterFlag 0, the item at index 2 of the inflated menu is
        // hidden.
        if (userType==0 && collectionCenterFlag==0){
            MenuItem notification = menu.getItem(2);
            notification.setVisible(false);
        }
    }

}
