/*
 * Lists referral doctor names for the current lab from the local database and refreshes them from
 * the server on pull-to-refresh. onCreate reads the stored session token, the last-update time and
 * a lab id, then loadReferrals fills the RecyclerView from the database. A refresh waits three
 * seconds, checks connectivity and runs FetchReferralsTask. That task posts the token and time,
 * inserts or renames each returned doctor in the database, and reloads the list. The toolbar's
 * search item toggles a custom search bar whose text changes go to a ReferralSearchWatcher, and
 * filterReferrals provides case-insensitive name matching over a list.
 */
package com.cyvitia;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import app.adapters.ReferralListAdapter2;
import app.db.DatabaseHelper;
import app.ui.ReferralItem;
import app.ui.UserSession;
import app.ui.ReferralSearchWatcher;
import app.ui.FetchDoneRunnable;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferralListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public Toolbar toolbar;
    public MenuItem searchItem;
    public Context context;
    public DatabaseHelper database;
    public RecyclerView recyclerView;
    public Menu menu;

    /**
     * Tracks which way the search item toggles: false shows the bar, true hides it.
     */
    public boolean searchOpen =false;
    public AutoCompleteTextView searchBar;

    public LinearLayout noInternetLayout;
    public SwipeRefreshLayout swipeRefresh;

    public List<ReferralItem> referrals;
    public List<ReferralItem> filteredReferrals = new ArrayList<>();
    /**
     * Refilled by loadReferrals with the same item objects the adapter shows.
     */
    public List<ReferralItem> allReferrals = new ArrayList<>();
    public ReferralListAdapter2 adapter;
    /**
     * scrollX and scrollY hold the last scroll deltas; orgId is the lab whose referrals are
     * listed.
     */
    public int scrollX,scrollY, orgId, pageOffset;
    public String token, lastUpdatedTime;
    public UserSession profile;
    public String[] names;

    /**
     * One object shared across fetches. put replaces existing keys, so each fetch sends the
     * current token and time.
     */
    public JSONObject tokenJson = new JSONObject();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_list);
// View Bindings
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Referral List");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_900));
        }

        context = this;

        profile = new UserSession();
        database = new DatabaseHelper(context);
        // The session comes from database row 1, replacing the empty UserSession made just above;
        // the token used by every fetch comes from here.
        profile = database.getDeveloper(1);
        token = profile.token;
        lastUpdatedTime = database.getLastUpdatedTime();

        // With several labs, the lab id is looked up by token; otherwise the organisation's own id
        // is used.
        if (database.hasMultipleLabs()) {
            orgId = database.getMulticenterLabId(token);
        } else {
            orgId = database.getOrgInfo().orgId;
        }

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);

        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_blue_light);



        referrals = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerReferralList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // The list is filled from the database straight away, before any network fetch.
        loadReferrals();

        noInternetLayout = (LinearLayout)findViewById(R.id.noInternetConnection);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollX=dx;
                scrollY=dy;
                // Pull-to-refresh is allowed only while the first attached row's top is at or
                // below the list top. For example, a top of -40 after scrolling down disables it,
                // so a downward drag scrolls the list instead.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefresh.setEnabled((topRowVerticalPosition >= 0));
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the search toggle can reach menu.getItem(0).
        this.menu = menu;
        getMenuInflater().inflate(R.menu.test_list_menu,menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Looked up again on each prepare, so the icon changes below act on the current menu item.
        searchItem =menu.findItem(R.id.action_search);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_search:
                ActionBar action = getSupportActionBar();
                if (!searchOpen) {
                    // The custom search view replaces the title, and the keyboard is requested for
                    // the new bar.
                    menu.getItem(0).setVisible(true);
                    //set custom action bar
                    action.setDisplayShowCustomEnabled(true);
                    action.setCustomView(R.layout.searchbar);

                    action.setDisplayShowTitleEnabled(false);

                    //custom action bar view
                    View customAction = action.getCustomView();

                    //search bar
                    searchBar = (AutoCompleteTextView) customAction.findViewById(R.id.auto_SearchBar);
                    // The width is a fixed pixel value and is not scaled to the screen.
                    searchBar.setWidth(900);

                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);

                    //change search icon
                    searchItem.setIcon(this.getResources().getDrawable(R.drawable.ic_close_white_18dp));
                    searchOpen =true;
                    // A threshold of 1 lets suggestions start from the first typed character.
                    searchBar.setThreshold(1);
                    // setCustomView with a layout id inflates a new bar each time search opens, so
                    // a watcher is attached to each new bar.
                    searchBar.addTextChangedListener(new ReferralSearchWatcher(this));

                }else {
                    action.setDisplayShowCustomEnabled(false);
                    action.setDisplayShowTitleEnabled(true);

                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    searchItem.setIcon(this.getResources().getDrawable(R.drawable.ic_search_white));

                    // Closing search hides the bar and keyboard and tells the adapter to redraw.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    searchOpen = false;
                }
                // The search branch returns the superclass result; home and other ids fall through
                // to return true.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    public static List filterReferrals(ReferralListActivity referralListActivity, List<ReferralItem> models, String query) {
        // Both the query and each name are lowercased before a substring test, keeping matches in
        // list order. For example, "Sha" matches "Dr. Ashan", and an empty query matches every
        // item because every string contains "".
        query = query.toLowerCase();

        final List<ReferralItem> filteredModelList = new ArrayList<>();

        for (ReferralItem model : models) {
            final String text = model.name.toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Runs the server fetch off the UI thread, then applies the result to the database and list in
     * onPostExecute.
     */
    public class FetchReferralsTask extends AsyncTask<Void, Void, Void> {
        public String response;
        public ReferralListActivity activity = ReferralListActivity.this;
        public JSONArray referralList;

        @Override
        public Void doInBackground(Void... voids) {
            try {
                tokenJson.put("token", token);
                tokenJson.put("lastUpdatedTime", lastUpdatedTime);

                HashMap key_value = new HashMap();
                // The JSON is sent as a string in the form field "tokenObj".
                key_value.put("tokenObj", "" + tokenJson);

                response = new ApiClient().post(AppUtils.referralListUrl, key_value);
            } catch (Exception e) {
                // Any network or JSON failure leaves response null, so onPostExecute skips
                // straight past parsing.
                e.printStackTrace();
            }

            return null;
        }


        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // onPostExecute already runs on the UI thread, so runOnUiThread runs FetchDoneRunnable
            // at once, before and regardless of the parse.
            runOnUiThread(new FetchDoneRunnable(this));

            try {
                if (response != null)  {

                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws if "code" is missing, which is caught below; only 200 is
                    // processed.
                    int code =jsonObject.getInt("code");

                    if (code == 200) {
                        referralList = jsonObject.getJSONArray("referralList");

                        // An empty list returns without reloading, so the shown list stays as it
                        // was.
                        if (referralList.length() == 0) {
                            return;
                        }

                        for (int i = 0; i < referralList.length(); i++) {
                            JSONObject object = referralList.getJSONObject(i);

                            // optInt and optString give 0 and "" for missing keys.
                            int docId = object.optInt("docId");
                            String docName = object.optString("docFullName");
                            int internalId = object.optInt("orgId");

                            // Rows are matched by docId: known doctors only get their name
                            // updated, and new ones are stored with the server's org id and the
                            // local lab id.
                            if (database.referralDocExists(docId)) {
                                database.updateReferralDocName(docId, docName);
                            } else {
                                database.insertReferral(docId, docName, internalId, orgId);
                            }
                        }
                        // The list is rebuilt once, after every row has been written.
                        loadReferrals();
                    }

                }

            }  catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public  void  loadReferrals() {
        // Names come from the database for orgId, so the list always reflects what was stored, not
        // the raw response.
        names = database.getReferralDocNamesByLab(orgId);

        for (int i = 0; i < names.length; i++) {
            ReferralItem item = new ReferralItem();
            item.name = names[i];

            referrals.add(item);
        }

        // allReferrals is emptied and refilled with the same objects placed in items, so it and
        // the adapter's list share items.
        allReferrals.clear();

        List<ReferralItem> items = new ArrayList<>();

        for (int i = 0; i < names.length; i++) {
            ReferralItem item = new ReferralItem();

            item.name = names[i];
            items.add(item);

            allReferrals.add(item);
        }

        // The refresh spinner stops here after a successful fetch.
        swipeRefresh.setRefreshing(false);

        filteredReferrals = items;

        // A new adapter is built on every load rather than updating the old one.
        adapter = new ReferralListAdapter2((filteredReferrals));

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Shows the spinner during the fixed three-second delay before connectivity is checked.
        swipeRefresh.setRefreshing(true);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Offline, the banner is shown and the spinner stopped with no fetch. Online, the
                // banner is hidden, the task started and pageOffset reset to 0.
                if (!AppUtils.isOnline(context)) {
                    Toast.makeText(context,"You are offline",Toast.LENGTH_SHORT).show();
                    noInternetLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    noInternetLayout.setVisibility(View.GONE);
                    new FetchReferralsTask().execute();
                    pageOffset =0;
                }
            }
        },3000);
    }
}
