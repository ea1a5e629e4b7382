package app.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyvitia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.UpdateCentreAdapter;
import app.db.DatabaseHelper;
import app.ui.CentreUpdate;
import app.ui.ReportConfig;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;

/**
 * A simple {@link Fragment} subclass. Activities that contain this fragment must implement
 * {@link FeedActionListener} and {@link ReportSelectionListener} to handle interaction events.
 */
@SuppressLint("ValidFragment")
public class CentreFeedFragment extends Fragment {

    /**
     * The session token is set only through this constructor and is sent with every feed request.
     */
    public String token;
    /**
     * isDoctor starts as 1 but is overwritten from preferences in onCreateView, where isAdmin and
     * centerFeedFlag are also read.
     */
    public int isDoctor=1, isAdmin, centerFeedFlag;

    public DateFormatter dateFormatter;

    public Context context;
    public DatabaseHelper feedSettings;
    public ReportConfig updateFilter;
    public int filterType;

    public View rootView;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public UpdateCentreAdapter adapter;
    // Here we'll have the list of all update centre updates fetched from the server
    public List<CentreUpdate> centreUpdates;

    // defining pagination related variables
    public int lowerBound = 0; // the lower bound of our limit in the update centre
    /**
     * Each request asks for this many rows, and lowerBound moves by the same amount after every
     * non-empty page.
     */
    public int pageSize = 7; // number of items we should fetch in every pagination
    public int firstVisibleItem, lastVisibleItem;
    public int visibleItemCount;
    /**
     * Set to 1 once the server returns an empty page. Nothing in this class sets it back, so
     * scroll-driven fetching then stops for good.
     */
    public int reachedEnd = 0; // a flag marker to indicate whether we've reached the end of the feed
    public int maxFirstVisible = 0;
    /**
     * Starts true, so no scroll-driven fetch runs until the first visible position has moved past
     * maxFirstVisible.
     */
    public boolean loading = true;
    public int prefetchThreshold = 10;

    public int pendingPageFlag;

    // Creating a progress bar that just shows up as we make a request to the server
    public ProgressBar progressBar;
    public TextView textNoUpdates;
    public ImageView imageNoUpdates;
    public LinearLayout layoutNoUpdates, layoutTutorial;
    public FloatingActionButton fabNewUpdate;

    public SharedPreferences prefs;
    @SuppressLint("ValidFragment")
    public CentreFeedFragment(String token) {
        this.token = token;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_centre_feed, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Centre Feed");
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        context = getActivity();
        feedSettings = new DatabaseHelper(context);
        updateFilter = new ReportConfig();
        // The profile is prepared before it is read. The blank ReportConfig created above is
        // replaced by whatever getUserProfile() returns.
        feedSettings.prepareProfile(1);
        updateFilter = feedSettings.getUserProfile();

        prefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        // A missing isDoctor preference counts as a doctor. isAdmin and centerFeedFlag default to
        // 3, which never equals the value 1 that grants posting rights below.
        isDoctor = prefs.getInt("isDoctor", 1);
        prefs.getString("labName", "");
        prefs.getInt("isFinanceManager", 0);
        prefs.getInt("isCollectionCenter", 3);
        centerFeedFlag = prefs.getInt("centerFeedFlag", 3);
        isAdmin = prefs.getInt("isAdmin", 3);
        prefs.getString("userName", "");

        // Initializing our date formatter object
        dateFormatter = new DateFormatter();

        // Initializing our list
        centreUpdates = new ArrayList<>();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerCentreUpdateList);
        recyclerView.setHasFixedSize(true);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressLoadingUpdates);
        imageNoUpdates = (ImageView) rootView.findViewById(R.id.imgViewCentreUpdate);
        textNoUpdates = (TextView) rootView.findViewById(R.id.txtNoUpdates);
        layoutNoUpdates = (LinearLayout) rootView.findViewById(R.id.layoutNoUpdates);
        layoutTutorial = (LinearLayout) rootView.findViewById(R.id.layoutTutorial);
        layoutNoUpdates.setVisibility(View.GONE);
        layoutTutorial.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // When offline, no first page is requested and only the no-connection message is shown.
        boolean check = AppUtils.isNetworkAvailable(getActivity().getApplicationContext());
        if(check) {
            TextView txtViewNoInternetConnection = (TextView) rootView.findViewById(R.id.txtViewNoInternetConnection);
            txtViewNoInternetConnection.setVisibility(View.GONE);
            new FetchUpdatesTask().execute();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "You are not connected to the Internet. Please try again.", Toast.LENGTH_SHORT).show();
            TextView txtViewNoInternetConnection = (TextView) rootView.findViewById(R.id.txtViewNoInternetConnection);
            txtViewNoInternetConnection.setText("No Internet Connection");
            txtViewNoInternetConnection.setVisibility(View.VISIBLE);
        }

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                visibleItemCount = recyclerView.getChildCount();
                firstVisibleItem = layoutManager.getItemCount();
                lastVisibleItem  = layoutManager.findFirstVisibleItemPosition();

                // Fetching unlocks only when the first visible position passes the highest one
                // seen. For example, with a max of 0, a first visible position of 1 unlocks it and
                // the max becomes 1.
                if(loading) {
                    if(firstVisibleItem > maxFirstVisible){
                        loading = false;
                        maxFirstVisible = firstVisibleItem;
                    }
                }

                // Here we set conditions for making additional queries to the server

                if(!loading && ((firstVisibleItem - visibleItemCount) <= (lastVisibleItem + prefetchThreshold))
                        && reachedEnd == 0) {
                    // loading is set in the same UI-thread callback that starts the task. Further
                    // scrolls start no request until the first visible position passes
                    // maxFirstVisible again. A page that fails keeps its offset and is asked for
                    // again.
                    new FetchUpdatesTask().execute();
                    pendingPageFlag = 1;
                    loading = true;
                }
            }
        });

        fabNewUpdate = (FloatingActionButton) rootView.findViewById(R.id.fabNewUpdate);

        // Doctors get the new-update button only when their profile has centreFeedFlag 1. Other
        // users need centerFeedFlag 1, whether or not they are admins.
        if(isDoctor == 1) {
            filterType = updateFilter.centreFeedFlag;
            if(filterType != 1) {
                fabNewUpdate.setVisibility(View.GONE);
                layoutTutorial.setVisibility(View.GONE);
            } else {
                fabNewUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        feedListener.onNewUpdateRequested();
                    }
                });
            }
        } else {
            if(isAdmin == 1 && centerFeedFlag == 1) {
                fabNewUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        feedListener.onNewUpdateRequested();
                    }
                });
            } else if(centerFeedFlag == 1) {
                fabNewUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        feedListener.onNewUpdateRequested();
                    }
                });
            } else {
                fabNewUpdate.setVisibility(View.GONE);
                layoutTutorial.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    /**
     * Invoked by the new-update button's click listeners.
     */
    public interface FeedActionListener {
        void onNewUpdateRequested();
    }
    /**
     * Passed to every adapter this fragment builds.
     */
    public interface ReportSelectionListener {
        void onReportSelected(String id, String timeStamp, String passcode, String type, String flag, int reportType);
    }

    public FeedActionListener feedListener;
    public ReportSelectionListener reportListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement both interfaces, otherwise attaching fails with a
        // ClassCastException.
        try {
            feedListener = (FeedActionListener) context;
            reportListener = (ReportSelectionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnListItemSelectedListener");
        }
    }

    public class FetchUpdatesTask extends AsyncTask<Void, Void, Void> {

        public String response;

        public FetchUpdatesTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown only for the first page. onPostExecute hides it after every
            // page.
            if(lowerBound == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // Any failure leaves response null, which onPostExecute handles as an empty feed when
            // no updates are shown.
            try {
                // Creating a hash map for the token
                HashMap<String, String> userData = new HashMap<String, String>();
                userData.put("token", token);
                // With the default pageSize of 7, offsets run 0, 7, 14.
                userData.put("lowerBoundValue", "" + lowerBound);
                userData.put("items", "" + pageSize);

                // Passing our hash map to the server to get a response
                ApiClient apiClient = new ApiClient();
                String res = apiClient.sendRequest(AppUtils.CENTRE_UPDATES_URL, userData);
                response = res;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            try {
                if(response != null) {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = jsonObj.getInt("code");
                    // Code 200 carries the list of centre updates,
                    // code 500 means there is nothing to show

                    switch (code) {
                        case 200:
                            // Creating the JSON object from the response
                            JSONArray jsonArray = jsonObj.getJSONArray("centerUpdateList");

                            // The array will be empty if there are no updates, that's why we
                            // evaluate the length of the returned array.
                            if(jsonArray.length() == 0) {

                                if(layoutManager.getItemCount() == 0) {
                                    layoutNoUpdates.setVisibility(View.VISIBLE);
                                    if(isDoctor == 1 || isAdmin == 1 || centerFeedFlag == 1) {
                                        layoutTutorial.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    layoutNoUpdates.setVisibility(View.GONE);
                                    layoutTutorial.setVisibility(View.GONE);
                                }

                                // An empty page ends the feed. lowerBound is not advanced here.
                                reachedEnd = 1;

                            } else {

                                layoutNoUpdates.setVisibility(View.GONE);
                                layoutTutorial.setVisibility(View.GONE);
                                int sizeBefore = centreUpdates.size();
                                for(int i = 0; i < jsonArray.length(); i++) {

                                    // Creating a blank object for every iteration
                                    CentreUpdate clinicUpdates = new CentreUpdate();

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    // The update centre object is nested in another json object
                                    JSONObject update = jsonObject.getJSONObject("labId");
                                    // The labId and labArea values are not kept, but getString
                                    // throws if either key is missing, which stops parsing of the
                                    // whole page.
                                    update.getString("labId");
                                    update.getString("labArea");
                                    String centreName = update.getString("labName");

                                    clinicUpdates.labName = centreName;

                                    // We set the title and description of the update
                                    clinicUpdates.title = jsonObject.getString("title");
                                    clinicUpdates.description = jsonObject.getString("description");

                                    // We set the category of the update
                                    clinicUpdates.category = Integer.parseInt(jsonObject.getString("category"));

                                    // We set the id of the update
                                    clinicUpdates.id = Integer.parseInt(jsonObject.getString("id"));


                                    // The date comes in the format yyyy-MM-dd'T'HH:mm:ss'Z',
                                    // so we have to process it before displaying it
                                    // in a user friendly format
                                    SimpleDateFormat standardDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                    standardDate.setTimeZone(TimeZone.getTimeZone("IST"));
                                    org.ocpsoft.prettytime.PrettyTime relativeDate = new org.ocpsoft.prettytime.PrettyTime();

                                    // initializing a temporary date variable for holding the
                                    // standard date object
                                    Date tmpDate = null;

                                    try {
                                        tmpDate = standardDate.parse(jsonObject.getString("updateDate"));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // formatting the day, month and year values of the update
                                    // into a user friendly format.
                                    clinicUpdates.date = dateFormatter.formatDayMonthYearShort(tmpDate);

                                    // performing latest update date - relative delta processing
                                    clinicUpdates.time = relativeDate.format(tmpDate);

                                    // The literal strings "null" and "-" mean no image, so
                                    // imagePath stays unset.
                                    if(!jsonObject.getString("imagePath").equals("null")
                                            && !jsonObject.getString("imagePath").equals("-")) {
                                        clinicUpdates.imageUrl = jsonObject.getString("imagePath");
                                    }

                                    // Disabled updates are dropped, but the offset still advances
                                    // by a full page. For example, 7 rows with 2 disabled add 5
                                    // items while lowerBound goes from 0 to 7.
                                    if(jsonObject.getInt("isDisable") != 1) {
                                        // Adding our object to the list
                                        centreUpdates.add(clinicUpdates);
                                    }

                                }

                                // Items added before a JSONException stay in the list, but this
                                // refresh is skipped and lowerBound is left unchanged.
                                refreshAdapter();
                                if (centreUpdates.size() == sizeBefore) {
                                    new FetchUpdatesTask().execute();
                                }
                            }

                            break;

                        case 500:
                            // Code 500 shows the empty state but does not set reachedEnd. The
                            // tutorial appears only for doctors, admins or centre-feed users.
                            // While updates are shown, the next scroll may ask again instead.
                            if (layoutManager.getItemCount() > 0) {
                                loading = false;
                                break;
                            }
                            layoutNoUpdates.setVisibility(View.VISIBLE);
                            if(isDoctor == 1 || isAdmin == 1 || centerFeedFlag == 1) {
                                layoutTutorial.setVisibility(View.VISIBLE);
                            }
                            break;
                    }

                } else if (layoutManager.getItemCount() > 0) {
                    // No response while updates are shown: the next scroll may ask again.
                    loading = false;
                } else {
                    // No response from the server, we show a blank feed.
                    layoutNoUpdates.setVisibility(View.VISIBLE);
                    if(isDoctor == 1 || isAdmin == 1 || centerFeedFlag == 1) {
                        layoutTutorial.setVisibility(View.VISIBLE);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new adapter over the whole accumulated list and advances the offset by one page. It
     * is called only after a non-empty page.
     */
    public void refreshAdapter() {

        // The first page attaches the adapter. Later pages swap it in with false, so existing item
        // views are not removed and recycled.
        if(lowerBound == 0) {
            adapter = new UpdateCentreAdapter(centreUpdates, context, token, isAdmin, isDoctor, centerFeedFlag, reportListener);
            recyclerView.setAdapter(adapter);
        } else if (lowerBound > 0) {
            adapter = new UpdateCentreAdapter(centreUpdates, context, token, isAdmin, isDoctor, centerFeedFlag, reportListener);
            recyclerView.swapAdapter(adapter, false);
        }

        adapter.notifyDataSetChanged();
        // Advances by pageSize, not by the number of items kept: 0, then 7, then 14.
        lowerBound += pageSize;
    }


}
