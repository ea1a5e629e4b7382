/*
 * Lists the collecting persons stored in the local database, sorted, in a RecyclerView, and lets
 * the user search them and pull to refresh them from the server. onCreate first takes the session
 * from database row 1, wires the views and fills the list through populateList. A swipe waits
 * three seconds and checks the network. It then runs FetchPersonsTask, which posts the session
 * token, saves the returned persons to the database and posts an UpdateListRunnable to the UI
 * thread. The search toggle relies on menu and searchMenuItem, which onCreateOptionsMenu and
 * onPrepareOptionsMenu must set first.
 */
package com.cyvitia.HomeCollection;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import com.cyvitia.R;

import app.homecollection.SearchTextWatcher;
import app.homecollection.UpdateListRunnable;
import app.ui.CollectingPerson;
import app.ui.UserSession;
import app.util.AppUtils;
import app.db.DatabaseHelper;
import app.support.RequestBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own swipe-refresh listener, so onRefresh below is what the pull gesture triggers.
 */
public class CollectingPersonList extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener  {

    public Toolbar toolbar;

    public boolean isTablet;

    /**
     * Receives copies of the database rows in populateList; the fetch task fills its own local
     * list instead of this one.
     */
    public ArrayList<CollectingPerson> personList;

    public LinearLayout mainLayout;

    public Context context;

    public RecyclerView recyclerView;

    public PersonAdapter adapter;

    public LinearLayout noListLayout;

    public SwipeRefreshLayout swipeRefresh;

    public UserSession session;

    public DatabaseHelper database;

    public LinearLayoutManager layoutManager;

    public AutoCompleteTextView searchBar;

    public Menu menu;

    public MenuItem searchMenuItem;

    /**
     * True while the search bar replaces the toolbar title; onOptionsItemSelected reads it to pick
     * between opening and closing the search.
     */
    public boolean searchVisible;

    /**
     * The latest horizontal scroll delta passed to onScrolled; scrollY below keeps the vertical
     * one.
     */
    public int scrollX;

    public int scrollY;

    /**
     * Set to zero each time a fetch task is started.
     */
    public int reloadCount;

    public LinearLayout noInternetLayout;

    /**
     * The sorted list that populateList hands to the adapter; it is the same object as
     * adapter.persons, so updateItems changes it too.
     */
    public List<CollectingPerson> sortedPersons;

    /**
     * Unsorted copies of the persons, cleared and rebuilt on each populateList call.
     */
    public List<CollectingPerson> allPersons;

    /**
     * Builds a new list of the persons whose name contains s, ignoring case; for example "ram"
     * matches "Sriram" but not "Ravi", and an empty s matches everyone because contains("") is
     * true.
     */
    public static List filterPersons(CollectingPersonList activity, List list, String s) {
        String s1 = s.toLowerCase();
        ArrayList arraylist = new ArrayList();
        CollectingPerson person;
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            person = (CollectingPerson) iterator.next();
            if (person.name.toLowerCase().contains(s1)) {
                arraylist.add(person);
            }
        }
        return arraylist;
    }

    /**
     * Creates the lists and a placeholder session before onCreate runs; onCreate then replaces the
     * session with the one read from the database.
     */
    public CollectingPersonList() {
        searchVisible = false;
        sortedPersons = new ArrayList();
        allPersons = new ArrayList();
        session = new UserSession();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The views must be looked up before populateList runs, since it touches mainLayout,
        // noListLayout, swipeRefresh and recyclerView.
        setContentView(R.layout.activity_collecting_person_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("Phlebotomist List");
        // Window.setStatusBarColor only exists from API 21, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(0x4000000);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        // Locks the screen orientation to one of two values, chosen by the isTablet resource flag.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean flag2 = getResources().getBoolean(R.bool.isPortrait);
        if (isTablet) {
            setRequestedOrientation(0);
        } else {
            setRequestedOrientation(1);
        }
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        noListLayout = (LinearLayout) findViewById(R.id.noListLayout);
        context = this;
        database = new DatabaseHelper(context);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);
        // FetchPersonsTask later reads the token of this session.
        session = database.getDeveloper(1);
        String s = session.token;
        personList = new ArrayList();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerCpList);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        // Runs synchronously, so the list shows the cached database rows before any network fetch.
        populateList();
        noInternetLayout = (LinearLayout) findViewById(R.id.noInternetConnection);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerview, int i, int j) {
                scrollX = i;
                scrollY = j;

                // Pull-to-refresh is only allowed while the list is scrolled to the top
                int k = (recyclerview == null || recyclerview.getChildCount() == 0) ? 0 : recyclerview.getChildAt(0).getTop();
                // Example: if the first attached child has top -40, it is partly scrolled off, so
                // k < 0 and refresh is disabled; at top 0 it is enabled again.
                swipeRefresh.setEnabled(k >= 0);
            }
        });
    }

    /**
     * Id 16908332 triggers onBackPressed, action_search toggles the search bar, and every path
     * returns the result of the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        int i = menuitem.getItemId();
        if (i != 16908332) {
            if (i == R.id.action_search) {
                ActionBar actionbar = getSupportActionBar();
                if (searchVisible) {
                    // Closing restores the title, hides the keyboard for the bar opened earlier
                    // and puts the search icon back; searchVisible ensures searchBar was set
                    // before this branch runs.
                    actionbar.setDisplayShowCustomEnabled(false);
                    actionbar.setDisplayShowTitleEnabled(true);
                    InputMethodManager inputmethodmanager = (InputMethodManager) getSystemService("input_method");
                    inputmethodmanager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    searchVisible = false;
                } else {
                    // menu is only set once onCreateOptionsMenu has run.
                    menu.getItem(0).setVisible(true);
                    actionbar.setDisplayShowCustomEnabled(true);
                    actionbar.setCustomView(R.layout.searchbar);
                    actionbar.setDisplayShowTitleEnabled(false);
                    // Each opening inflates a fresh custom view, so the bar and its text watcher
                    // are new every time.
                    searchBar = (AutoCompleteTextView) actionbar.getCustomView().findViewById(R.id.auto_SearchBar);
                    searchBar.setWidth(900);
                    InputMethodManager inputmethodmanager1 = (InputMethodManager) getSystemService("input_method");
                    inputmethodmanager1.showSoftInput(searchBar, 1);
                    searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                    searchVisible = true;
                    // Threshold 1 makes the AutoCompleteTextView start suggesting after one typed
                    // character.
                    searchBar.setThreshold(1);
                    searchBar.addTextChangedListener(new SearchTextWatcher(this));
                }
            }
        } else {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuitem);
    }

    /**
     * Copies each database row into personList, then makes a second set of copies for allPersons
     * and for a list that is sorted by CollectingPerson's natural ordering and becomes the
     * adapter's data. A null or empty result hides mainLayout and shows noListLayout, and leaves
     * the adapter and refresh spinner as they were.
     */
    public void populateList() {
        ArrayList arraylist = database.getCollectingPersons();
        if (arraylist != null && arraylist.size() > 0) {
            noListLayout.setVisibility(8);
            mainLayout.setVisibility(0);
            for (int i = 0; i < arraylist.size(); i++) {
                CollectingPerson cp4 = new CollectingPerson();
                cp4.labUserId = ((CollectingPerson) arraylist.get(i)).labUserId;
                cp4.name = ((CollectingPerson) arraylist.get(i)).name;
                cp4.contact = ((CollectingPerson) arraylist.get(i)).contact;
                cp4.email = ((CollectingPerson) arraylist.get(i)).email;
                personList.add(cp4);
            }
            ArrayList temp = personList;
            allPersons.clear();
            ArrayList arraylist1 = new ArrayList();
            for (int j = 0; j < temp.size(); j++) {
                CollectingPerson cp2 = new CollectingPerson();
                cp2.labUserId = ((CollectingPerson) temp.get(j)).labUserId;
                cp2.name = ((CollectingPerson) temp.get(j)).name;
                cp2.email = ((CollectingPerson) temp.get(j)).email;
                cp2.contact = ((CollectingPerson) temp.get(j)).contact;
                arraylist1.add(cp2);
                allPersons.add(cp2);
            }
            Collections.sort(arraylist1);
            // Stops the spinner that a swipe may have started.
            swipeRefresh.setRefreshing(false);
            sortedPersons = arraylist1;
            adapter = new PersonAdapter(arraylist1);
            recyclerView.setAdapter(adapter);
        } else {
            mainLayout.setVisibility(8);
            noListLayout.setVisibility(0);
        }
    }

    @Override
    public void onRefresh() {
        // The Handler is created on the UI thread, so the delayed run comes back on that thread
        // after 3000 ms while the spinner keeps spinning.
        swipeRefresh.setRefreshing(true);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
                    // Offline: the spinner stops here, because no task will run to stop it.
                    noInternetLayout.setVisibility(0);
                    swipeRefresh.setRefreshing(false);
                    return;
                } else {
                    (new CollectingPersonList.FetchPersonsTask()).execute(new Void[0]);
                    reloadCount = 0;
                    return;
                }
            }
        }, 3000L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the search branch of onOptionsItemSelected can reach menu.getItem(0).
        this.menu = menu;
        getMenuInflater().inflate(R.menu.test_list_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Cached so the search toggle can switch its icon between search and close.
        searchMenuItem = menu.findItem(R.id.action_search);
        return true;
    }

    public class FetchPersonsTask extends AsyncTask<Void, Void, Void> {

        public String response;
        public CollectingPersonList activity = CollectingPersonList.this;

        public FetchPersonsTask() {
        }

        /**
         * Runs off the UI thread and posts the token. Any of these stops the work without a list
         * update: a null or empty response, a code other than 200, or an empty data array. A parse
         * exception is printed and swallowed, and onPostExecute runs in every case.
         */
        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String,String> data = new HashMap<>();

            response = RequestBuilder.addParam(data, "token", session.token)
                    .post(AppUtils.COLLECTING_PERSON_LIST_URL, data);

            if(response != null && !response.equals("")) {
                try
                {
                    JSONObject obj = new JSONObject(response);
                    if(obj.optInt("code") == 200)
                    {
                        // optJSONArray gives null when "data" is absent; the length call then
                        // throws, and the catch below handles it.
                        JSONArray arr = obj.optJSONArray("data");
                        // Shadows the activity's personList, so fetched rows only reach the
                        // database and the runnable.
                        ArrayList<CollectingPerson> personList = new ArrayList<>();
                        if(arr.length() > 0)
                        {
                            for(int i = 0; i < arr.length(); i++)
                            {
                                CollectingPerson cPerson = new CollectingPerson();
                                // obj is reused for each array element; the response object is no
                                // longer needed at this point.
                                obj = arr.getJSONObject(i);
                                // Missing keys yield the org.json defaults: 0 for labUserId and ""
                                // for the strings.
                                cPerson.labUserId = obj.optInt("labUserId");
                                cPerson.name = obj.optString("name");
                                cPerson.contact = obj.optString("contact");
                                cPerson.email = obj.optString("email");

                                personList.add(cPerson);
                            }
                            database.saveCollectingPersons(personList);
                            // Views may only be touched on the UI thread, so the list update is
                            // posted there after the save finishes.
                            runOnUiThread(new UpdateListRunnable(this));
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void void1) {
            super.onPostExecute(void1);
            // Runs on the UI thread and clears the spinner whether or not the fetch succeeded.
            swipeRefresh.setRefreshing(false);
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
        }
    }

    public class PersonAdapter extends RecyclerView.Adapter
    {

        /**
         * The very list passed to the constructor, not a copy.
         */
        public List<CollectingPerson> persons;

        // Brings the shown items in line with listItems: removes, inserts, then moves
        public void updateItems(List<CollectingPerson> listItems)
        {
            // Walks backwards so each removal only shifts indices that have already been checked.
            for (int i = persons.size() - 1; i >= 0; i--) {
                final CollectingPerson cPerson = persons.get(i);
                if(!listItems.contains(cPerson)) {
                    persons.remove(i);
                    notifyItemRangeRemoved(i, 1);
                }
            }

            for(int i = 0, count = listItems.size(); i < count; i++) {
                final CollectingPerson cPerson = listItems.get(i);
                if(!persons.contains(cPerson)) {
                    persons.add(i, cPerson);
                    notifyItemRangeInserted(i, 1);
                }
            }

            // The backward pass puts the items into listItems order, sending one move notification
            // for each item that moved.
            for(int i = listItems.size(); --i >= 0;) {
                final CollectingPerson cPerson = listItems.get(i);
                final int fromPosition = persons.indexOf(cPerson);
                if(fromPosition >= 0 && fromPosition != i) {
                    final CollectingPerson curItem = persons.remove(fromPosition);
                    persons.add(i, curItem);
                    notifyItemMoved(fromPosition, i);
                }

            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder recyclerviewholder, int i)
        {
            PersonViewHolder holder1 = (PersonViewHolder) recyclerviewholder;
            // The numeric labUserId is turned into text, because setText with an int would be read
            // as a resource id.
            holder1.testIdText.setText(String.valueOf(persons.get(i).labUserId));
            holder1.testNameText.setText(persons.get(i).name);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
        {
            // The view type i is not consulted, so every row uses the same layout.
            View v = RequestBuilder.inflate(viewgroup, R.layout.layoutalltestnamelist, viewgroup, false);
            return new PersonViewHolder(v);
        }

        @Override
        public int getItemCount()
        {
            return persons.size();
        }

        public PersonAdapter(List arraylist)
        {
            persons = arraylist;
        }

        /**
         * Looks up the two row TextViews once per view, so binding only sets text.
         */
        public class PersonViewHolder extends RecyclerView.ViewHolder
        {

            public TextView testIdText;
            public TextView testNameText;

            public PersonViewHolder(View view)
            {
                super(view);
                testIdText = (TextView) view.findViewById(R.id.txtTestIdList);
                testNameText = (TextView) view.findViewById(R.id.txtTestNAmeList);
            }
        }
    }
}
