/*
 * Shows organization names stored in the local database for one parent organization and refreshes
 * them from the server on a swipe-down. onCreate picks orgId, through getMulticenterLabId when
 * databaseHelper.hasMultipleLabs() is true and through getOrgInfo otherwise, then fills the list
 * straight from the database. OrganizationFetchTask posts the token and last update time, inserts
 * or updates each returned organization, and calls showOrganizations to rebuild the list from the
 * database. The search menu item swaps the action bar title for a text field whose watcher is
 * constructed with this activity, and filterList does the case-insensitive matching over a list of
 * organizations. onPrepareOptionsMenu must have stored searchMenuItem before the search item is
 * handled.
 */
package com.cyvitia;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import app.ui.OrganizationSearchWatcher;
import app.adapters.ReferralListAdapter;
import app.db.DatabaseHelper;
import app.ui.OrganizationItem;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public DatabaseHelper databaseHelper;
    public UserSession session = new UserSession();
    public String userToken;
    public JSONObject requestBody = new JSONObject();
    public boolean isTablet;
    public Context context;
    public Toolbar toolbar;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public String[] orgNames;
    /**
     * Parent organization id used to pick which names are shown and stored with newly inserted
     * organizations.
     */
    public int orgId;

    public ReferralListAdapter orgAdapter;
    public List<OrganizationItem> orgItems;
    public SwipeRefreshLayout swipeRefresh;
    public String lastUpdatedTime;
    public Menu optionsMenu;
    public AutoCompleteTextView searchBar;
    public MenuItem searchMenuItem;
    public boolean isSearchVisible = false;
    /**
     * filteredOrgItems and allOrgItems are replaced or refilled by showOrganizations and hold the
     * same item objects as the adapter's list.
     */
    public List<OrganizationItem> filteredOrgItems = new ArrayList<>();
    public List<OrganizationItem> allOrgItems = new ArrayList<>();
    public LinearLayout noInternetLayout;
    public int scrollX;
    public int scrollY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Organization List");
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(Integer.MIN_VALUE);// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_900));
        }
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        if (isTablet) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = this;
        databaseHelper = new DatabaseHelper(context);
        session = databaseHelper.getDeveloper(1);
        userToken = session.token;
        lastUpdatedTime = databaseHelper.getLastUpdatedTime();
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);
        if (databaseHelper.hasMultipleLabs()) {
            orgId = databaseHelper.getMulticenterLabId(userToken);
        } else {
            orgId = databaseHelper.getOrgInfo().orgId;
        }
        orgItems = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerOrgList);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        showOrganizations();
        noInternetLayout = (LinearLayout) findViewById(R.id.noInternetConnection);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollX = dx;
                scrollY = dy;
                // Swipe refresh stays enabled only when the first attached row's top is at or
                // below the list's top edge (or the list is empty), so pulling down mid-list
                // scrolls instead of refreshing.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_search:
                ActionBar actionBar = getSupportActionBar();
                // Closing search restores the title and hides the keyboard; searchBar is set by
                // the opening branch, which is the only path that makes isSearchVisible true.
                if (isSearchVisible) {
                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(true);

                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);

                    searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));

                    if (orgAdapter != null)
                        orgAdapter.notifyDataSetChanged();
                    isSearchVisible = false;
                } else {
                    optionsMenu.getItem(0).setVisible(true);

                    actionBar.setDisplayShowCustomEnabled(true);
                    // setCustomView with a layout id inflates a new view, so each opening gets a
                    // fresh searchBar with its own watcher.
                    actionBar.setCustomView(R.layout.searchbar);
                    actionBar.setDisplayShowTitleEnabled(false);
                    searchBar = (AutoCompleteTextView) actionBar.getCustomView().findViewById(R.id.auto_SearchBar);
                    // Width is given in pixels, not dp.
                    searchBar.setWidth(900);
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
                    searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                    isSearchVisible = true;
                    // Suggestions may start after a single typed character.
                    searchBar.setThreshold(1);
                    searchBar.addTextChangedListener(new OrganizationSearchWatcher(this));
                }
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the adapter from the database each time it is called; swipeRefresh must already be
     * assigned, which onCreate does before calling it.
     */
    public void showOrganizations() {
        orgNames = databaseHelper.getOrgNames(orgId);
        for (int i = 0; i < orgNames.length; i++) {
            OrganizationItem orgInfo = new OrganizationItem();
            orgInfo.name = orgNames[i];
            orgItems.add(orgInfo);
        }

        // allOrgItems is cleared and refilled, while the adapter receives a fresh list holding the
        // same item objects.
        allOrgItems.clear();
        List<OrganizationItem> list = new ArrayList<>();
        OrganizationItem organizationItem;
        for (int i = 0; i < orgNames.length; i++) {
            organizationItem = new OrganizationItem();
            organizationItem.name = orgNames[i];
            list.add(organizationItem);
            allOrgItems.add(organizationItem);
        }
        swipeRefresh.setRefreshing(false);
        filteredOrgItems = list;
        orgAdapter = new ReferralListAdapter(list);
        recyclerView.setAdapter(orgAdapter);

        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        OrganizationFetchTask organizationFetchTask = new OrganizationFetchTask();
        organizationFetchTask.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.test_list_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Kept so the search branch can switch the icon between search and close.
        searchMenuItem = menu.findItem(R.id.action_search);
        return true;
    }

    public class OrganizationFetchTask extends AsyncTask<Void, Void, Void> {

        public String responseBody;
        /**
         * Holds the last parsed orgList from the server reply.
         */
        public JSONArray orgList;

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // requestBody is shared by all tasks; put overwrites both keys, so repeated
                // refreshes send only the current values.
                requestBody.put("token", userToken);
                requestBody.put("lastUpdatedTime", lastUpdatedTime);
                HashMap<String, String> params = new HashMap<String, String>();
                // The JSON object is sent stringified as the single form field tokenObj.
                params.put("tokenObj", "" + requestBody);
                ApiClient serviceHandler = new ApiClient();
                responseBody = serviceHandler.post(AppUtils.orgListUrl, params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Stops the spinner first so it ends even when the reply is null, not 200, or
            // unparseable.
            swipeRefresh.setRefreshing(false);
            try {
                if (responseBody != null) {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        orgList = jsonObject.getJSONArray("orgList");
                        // An empty orgList leaves the database and the list untouched.
                        if (orgList.length() != 0) {
                            for (int i = 0; i < orgList.length(); i++) {
                                JSONObject orgObject = orgList.getJSONObject(i);
                                int orgId = orgObject.getInt("orgId");
                                String orgName = orgObject.getString("orgFullName");
                                // Existing ids are updated in place and new ones are inserted
                                // under the activity's orgId; the outer field is qualified because
                                // the local orgId shadows it.
                                if (databaseHelper.organizationExists(orgId)) {
                                    databaseHelper.updateOrganization(orgId, orgName);
                                } else {
                                    databaseHelper.insertOrganization(orgId, orgName, OrganizationListActivity.this.orgId);
                                }
                            }
                            OrganizationListActivity.this.showOrganizations();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Keeps items whose name contains the query, ignoring case, in their original order; an empty
     * query keeps every item, and the input list is not modified.
     */
    public static List filterList(OrganizationListActivity activity, List organizationItems, String query) {
        query = query.toLowerCase();
        ArrayList filteredList = new ArrayList();
        for (Object obj : organizationItems) {
            if (((OrganizationItem) obj).name.toLowerCase().contains(query)) {
                filteredList.add(obj);
            }
        }
        return filteredList;
    }
}
