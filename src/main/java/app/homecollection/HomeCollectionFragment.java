/*
 * Shows the home collections for a date range, fetched from the server and grouped under one
 * header row per day, with pull-to-refresh and a filter dialog for choosing the range.
 * LoadHomeCollectionsTask posts the session token and the range, parses the reply into hcItems,
 * and hands it to groupByDate, which builds a fresh HomeCollectionAdapter. The cancel, reschedule
 * and assign tasks post to their own endpoints, and on success they call reloadPager to rebuild
 * the host activity's tab pager. Every task and listener works through the fragment's public
 * fields (token, startDate/endDate, filterType, progressBar, context), so onCreateView must run
 * before any of them.
 */
package app.homecollection;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;
import com.cyvitia.R;
import com.cyvitia.slidingTabView.SlidingTabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapters.TabPagerAdapter;
import app.db.DatabaseHelper;
import app.dialogs.DatePickerDialogBuilder;
import app.dialogs.DatePickerFragment;
import app.ui.CollectingPerson;
import app.ui.HomeCollection;
import app.ui.UserSession;
import app.support.RequestBuilder;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeHelper;

/**
 * The context-taking constructor is why this lint suppression is here. All list, range and filter
 * state sits in public fields that the inner tasks and the adapter read and write, as do the
 * listener classes that receive this fragment.
 */
@SuppressLint("ValidFragment")
public class HomeCollectionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView unassignedRecyclerView;
    public HomeCollectionAdapter adapter;
    public ProgressBar progressBar;
    public LinearLayoutManager layoutManager;
    /**
     * Read from user session row 1 in onCreateView and sent as the "token" parameter with every
     * POST below.
     */
    public String token;
    public UserSession session;
    public DatabaseHelper dbHelper;
    /**
     * Parsed items from the latest load. It is cleared in each load's onPreExecute and sorted in
     * place by groupByDate, which builds a separate list for the adapter.
     */
    public ArrayList<HomeCollection> hcItems;
    public DateFormatter formatter;
    public String currencySymbol;
    public SharedPreferences prefs;
    public SwipeRefreshLayout swipeRefresh;
    public Context context;
    /**
     * The current range. loadHomeCollections fills a default, and the filter dialog and the
     * date-picker listeners overwrite it. LoadHomeCollectionsTask converts it to request values
     * when it starts.
     */
    public String startDate, endDate;
    /**
     * filterType picks which check mark the options dialog shows and which range applyDateFilter
     * requests; 9 marks a range picked through the date pickers. refreshMode 0 makes a load show
     * the progress bar, and onRefresh sets it to 1 so only the swipe spinner shows.
     */
    public int filterType = 1, refreshMode = 0;
    public View rootView;
    public Dialog optionsDialog;
    public Dialog unusedDialog;
    /**
     * Set from the item's start string each time the reschedule dialog's confirm button is
     * pressed.
     */
    public Date selectedDate;
    /**
     * Stays 0 until the first load writes the default seven-day range. After that, loads use
     * whatever startDate/endDate hold.
     */
    public int dateRangeSet = 0;
    /**
     * Collecting persons read from the local database in onCreateView.
     */
    public ArrayList<CollectingPerson> pendingItems;
    public LinearLayout noListLayout, mainLayout, extraLayout;
    /**
     * Display width in pixels, recorded in onCreateView.
     */
    public int screenWidth = 0;

    /**
     * Shows a mixed list of date headers (viewType 1) and collection cards. groupByDate constructs
     * it with a list where each header comes right before the cards of its day.
     */
    public class HomeCollectionAdapter extends RecyclerView.Adapter<HomeCollectionAdapter.BaseViewHolder> {

        public ArrayList<HomeCollection> items;
        public Context context;
        public int selectedPosition;
        /**
         * Outer fragment instance, reachable by code that holds only the adapter.
         */
        public HomeCollectionFragment fragment = HomeCollectionFragment.this;

        /**
         * Keeps the given list by reference, so later changes to that list change what the adapter
         * reports.
         */
        public HomeCollectionAdapter(Context _context, ArrayList<HomeCollection> _items) {
            items = _items;
            context = _context;
        }

        // Remembers the position so onCreateViewHolder can pick the layout for it.
        @Override
        public int getItemViewType(int position) {
            selectedPosition = position;
            return items.get(position).viewType;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = null;
            BaseViewHolder viewHolder = null;
            // viewType 1 gets the header layout. Any other value, including the default of a new
            // HomeCollection, gets the card layout.
            if (items.get(selectedPosition).viewType == 1) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header, parent, false);
                viewHolder = new HeaderViewHolder(v);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_unassignedhc, parent, false);
                viewHolder = new CardViewHolder(v);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // This must test the same viewType as onCreateViewHolder. The casts below assume the
            // holder was built for that type.
            if (items.get(position).viewType == 1) {
                ((HeaderViewHolder) holder).headerText.setText(items.get(position).dateText);
            } else {

                CardViewHolder cHolder = (CardViewHolder) holder;
                // The designation is joined to the name with a space, so an empty designation
                // leaves a leading space.
                cHolder.fullName.setText(items.get(position).designation + " " + items.get(position).name);
                cHolder.date.setText(items.get(position).dateText);
                cHolder.time.setText(items.get(position).startTimeText + " - " + items.get(position).endTimeText);

                // org.json's optString gives "" for a missing key, so a reply without an address
                // also hides the address row.
                if (items.get(position).address != null && items.get(position).address.length() > 0) {
                    cHolder.addressLayout.setVisibility(View.VISIBLE);
                    cHolder.address.setText(items.get(position).address);
                } else {
                    cHolder.addressLayout.setVisibility(View.GONE);
                }

                // Only isPaid == 1 counts as paid; every other value, including 0 from a missing
                // key, shows an amount due.
                if (items.get(position).isPaid == 1) {
                    cHolder.paidStatus.setText(R.string.paid);
                    cHolder.paidStatus.setBackgroundResource(R.drawable.greencolorroundedbutton);
                } else {
                    cHolder.paidStatus.setBackgroundResource(R.drawable.orangecolorroundedbutton);
                    // This is a string test, so only the exact text "0" shows the total unchanged.
                    // Otherwise both strings are parsed as floats and subtracted. For example,
                    // total "500" and advance "150" show "DUE - " plus the currency symbol and
                    // 350.0. A non-numeric amount throws NumberFormatException from the bind.
                    if (items.get(position).billAdvance.equals("0")) {
                        cHolder.paidStatus.setText("DUE - " + currencySymbol + " " + items.get(position).billTotalAmount);
                    } else {
                        cHolder.paidStatus.setText("DUE - " + currencySymbol + " " + (Float.parseFloat(items.get(position).billTotalAmount) - Float.parseFloat(items.get(position).billAdvance)));
                    }
                }

                // compareTo > 0 means now is after the slot's start. For example, a 09:00 slot
                // viewed at 09:30 hides the assign button, and the same slot viewed at 08:00 shows
                // it.
                Date currDate = new Date();
                if (currDate.compareTo(items.get(position).startTime) > 0) {
                    cHolder.assignButton.setVisibility(View.GONE);
                } else {
                    cHolder.assignButton.setVisibility(View.VISIBLE);
                }

                // Listeners are rebuilt on every bind with the current position, so a recycled
                // card never keeps a previous item's position.
                cHolder.assignButton.setOnClickListener(new AssignClickListener(this, position));
                cHolder.rescheduleButton.setOnClickListener(new RescheduleClickListener(this, position));
                cHolder.cardView.setOnClickListener(new CardClickListener(this, position));
                cHolder.contactIcon.setOnClickListener(new ContactClickListener(this, position));
                cHolder.optionsLayout.setOnClickListener(new HomeCollectionOptionsListener(this, position));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Shared holder type, so one adapter can return either header or card holders.
         */
        public class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class HeaderViewHolder extends BaseViewHolder {
            public TextView headerText;

            public HeaderViewHolder(View itemView) {
                super(itemView);

                headerText = itemView.findViewById(R.id.txtHeader);
            }
        }

        /**
         * Card views are looked up once per holder. onBindViewHolder sets their text, visibility
         * and click listeners.
         */
        public class CardViewHolder extends BaseViewHolder {
            public TextView date, time, fullName, contact, address, paidStatus;
            public TextView rescheduleButton, assignButton;
            public LinearLayout addressLayout, optionsLayout;
            public ImageView contactIcon;
            public MaterialCardView cardView;
            public CardViewHolder(View itemView) {
                super(itemView);

                fullName = itemView.findViewById(R.id.txtFullName);
                contact = itemView.findViewById(R.id.txtContact);
                time = itemView.findViewById(R.id.txtTime);
                date = itemView.findViewById(R.id.txtDate);
                address = itemView.findViewById(R.id.txtAddress);
                paidStatus = itemView.findViewById(R.id.txtPaidStatus);
                rescheduleButton = itemView.findViewById(R.id.txtReschedule);
                assignButton = itemView.findViewById(R.id.txtAssign);
                optionsLayout = itemView.findViewById(R.id.layoutOptions);
                addressLayout = itemView.findViewById(R.id.layoutAddress);
                contactIcon = itemView.findViewById(R.id.layoutContact);
                cardView = itemView.findViewById(R.id.cardUnassignedHC);
            }
        }
    }

    /**
     * Fetches the list for the fragment's current range. Its startDate/endDate shadow the
     * fragment's fields and hold the converted request values.
     */
    public class LoadHomeCollectionsTask extends AsyncTask<Void, Void, Void> {
        public String response;
        public String startDate, endDate;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A swipe refresh already shows its own spinner, so the bar is shown only for
            // non-swipe loads.
            if (refreshMode == 0)
                progressBar.setVisibility(View.VISIBLE);
            // The range is read here on the main thread before doInBackground runs. Changes to the
            // fragment's fields after execute() do not affect this request.
            startDate = formatter.startOfDayIso(HomeCollectionFragment.this.startDate);
            endDate = formatter.endOfDayIso(HomeCollectionFragment.this.endDate);
            // Emptying hcItems makes each reply replace the previous items instead of appending to
            // them.
            hcItems.clear();
        }


        @Override
        protected Void doInBackground(Void... params) {
            // The request is the token plus the converted range, posted as form parameters. A null
            // or empty reply is handled in onPostExecute.
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("token", token);
            postParams.put("startDate", startDate);
            postParams.put("endDate", endDate);
            ApiClient ac = new ApiClient();
            response = ac.post(AppUtils.unassignedHcUrl, postParams);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Both indicators are cleared before the reply is examined, so they stop whatever the
            // outcome.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            try {
                // For a null or empty reply, nothing below runs: no toast is shown, and the
                // layouts keep their previous visibility.
                if (response != null && !response.equals("")) {
                    JSONObject responseObject = new JSONObject(response);
                    // optInt gives 0 when "code" is missing, so such a reply takes the failure
                    // branch.
                    int responseCode = responseObject.optInt("code");
                    if(responseCode == 200){
                        // getJSONArray throws when "hcList" is missing or not an array, and the
                        // catch below then shows the failure state.
                        JSONArray array = responseObject.getJSONArray("hcList");
                        if(array != null && array.length() > 0) {
                            mainLayout.setVisibility(View.VISIBLE);
                            noListLayout.setVisibility(View.GONE);
                            // A single item that fails to parse aborts the whole loop. Items
                            // already added are not shown, because groupByDate is never reached.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject hcObj = array.getJSONObject(i);
                                HomeCollection hc = new HomeCollection();
                                hc.id = hcObj.optInt("id");
                                hc.name = hcObj.optString("name");
                                hc.mobile = hcObj.optString("mobile");
                                String email = hcObj.optString("email");
                                String gender = hcObj.optString("sex");
                                hc.designation = hcObj.optString("designation");
                                String patientAge = hcObj.optString("patientAge");
                                hc.address = hcObj.optString("address");
                                String countryCode = hcObj.optString("countryCode");
                                String notes = hcObj.optString("comments");
                                String rejectedComment = hcObj.optString("rejectedComments");
                                // optJSONObject gives null when "billId" is missing or not an
                                // object, so this chain then throws and the whole load shows the
                                // failure state.
                                String hcBillId = hcObj.optJSONObject("billId").optString("labBillId");
                                hc.billTotalAmount = hcObj.optJSONObject("billId").optString("billTotalAmount");
                                hc.billAdvance = hcObj.optJSONObject("billId").optString("billAdvance");
                                hc.latLong = hcObj.optString("latlong");
                                int confirmationFlag = hcObj.optInt("confirmationFlag");
                                hc.isPaid = hcObj.optInt("isPaid");
                                String city = hcObj.optString("city");
                                // Server times are read as UTC in the form yyyy-MM-ddTHH:mm:ssZ,
                                // with a literal Z. Any other form throws ParseException.
                                SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date startTime = serverFormat.parse(hcObj.optString("startTime"));
                                Date endTime = serverFormat.parse(hcObj.optString("endTime"));
                                // The Date is kept on the item for sorting, for day grouping and
                                // for the assign-button check in onBindViewHolder.
                                hc.startTime = serverFormat.parse(hcObj.optString("startTime"));
                                hc.startTimeText = formatter.formatTime(startTime);
                                hc.endTimeText = formatter.formatTime(endTime);
                                hc.dateText = formatter.formatDayMonth(startTime);
                                hcItems.add(hc);
                            }
                            // Reached only when the array had at least one item, which groupByDate
                            // requires since it reads element 0.
                            groupByDate(hcItems);
                        } else {
                            mainLayout.setVisibility(View.GONE);
                            noListLayout.setVisibility(View.VISIBLE);
                        }
                    } else{
                        Toast.makeText(context, "Failed to load list.", Toast.LENGTH_SHORT).show();
                        mainLayout.setVisibility(View.GONE);
                        noListLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(context, "Failed to load list.", Toast.LENGTH_SHORT).show();
                mainLayout.setVisibility(View.GONE);
                noListLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    // Sorts by start time and inserts a header row before each new date.
    public void groupByDate(ArrayList<HomeCollection> items) {
        // Sorts ascending by start time, in place, so hcItems ends up in the same order. For
        // example, items at 14:00 on day 5, 09:00 on day 5 and 10:00 on day 6 give: header(day 5),
        // 09:00, 14:00, header(day 6), 10:00.
        Collections.sort(items, new Comparator<HomeCollection>() {
            @Override
            public int compare(HomeCollection p1, HomeCollection p2) {
                return p1.startTime.compareTo(p2.startTime);
            }
        });

        Context context = this.context;
        ArrayList<HomeCollection> groupedItems = new ArrayList<>();
        HomeCollection hc = new HomeCollection();
        hc.viewType = 1;
        // Each header takes its dateText from the first item of its group, which is that day's
        // earliest item after sorting.
        hc.dateText = items.get(0).dateText;
        groupedItems.add(hc);
        groupedItems.add(items.get(0));
        // Joda-Time's date-only comparator ignores the time of day. key holds the start of the
        // current group, and a new header is added only when an item's date differs from it.
        org.joda.time.DateTimeComparator comparator = org.joda.time.DateTimeComparator.getDateOnlyInstance();
        org.joda.time.Instant key = new org.joda.time.Instant(items.get(0).startTime);
        for (int i = 1; i < items.size(); i++) {
            if (comparator.compare(key, new org.joda.time.Instant(items.get(i).startTime)) != 0) {
                hc = new HomeCollection();
                hc.viewType = 1;
                hc.dateText = items.get(i).dateText;
                groupedItems.add(hc);
                key = new org.joda.time.Instant(items.get(i).startTime);
            }
            groupedItems.add(items.get(i));
        }

        // A new adapter over the grouped list replaces the one set in onCreateView, so the
        // RecyclerView shows these rows.
        adapter = new HomeCollectionAdapter(context, groupedItems);
        unassignedRecyclerView.setAdapter(adapter);
    }

    /**
     * Posts a rejection comment for one home collection to the update endpoint. On a 200 code it
     * rebuilds the tab pager so the item disappears from the lists.
     */
    public class CancelHomeCollectionTask extends AsyncTask<Void, Void, Void> {
        public String response, rejectedComment;
        public int homeCollectionId;

        public CancelHomeCollectionTask(int _homeCollectionId, String _rejectedComment) {
            homeCollectionId = _homeCollectionId;
            rejectedComment = _rejectedComment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("token", token);
            postParams.put("rejectedComment", rejectedComment);
            postParams.put("homeCollectionId", String.valueOf(homeCollectionId));
            ApiClient ac = new ApiClient();
            response = ac.post(AppUtils.UPDATE_HOME_COLLECTION_URL, postParams);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            try {
                if (response != null && !response.equals("")) {
                    JSONObject responseObject = new JSONObject(response);
                    // getInt throws if "code" is missing, and the catch only prints, so no toast
                    // appears in that case.
                    int responseCode = responseObject.getInt("code");
                    if(responseCode == 200) {
                        Toast.makeText(context, "Home collection cancelled successfully.", Toast.LENGTH_SHORT).show();
                        // reloadPager looks up views through getActivity(). The check skips the
                        // rebuild when the fragment is no longer attached by the time the reply
                        // arrives.
                        if (getActivity() != null) {
                            reloadPager();
                        }
                    } else{
                        Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else{
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Posts a new start and end for one home collection with confirmFlag "1". A 200 code rebuilds
     * the pager.
     */
    public class RescheduleHomeCollectionTask extends AsyncTask<Void, Void, Void> {
        public String response, startDate, endDate, homeCollectionId;

        public RescheduleHomeCollectionTask(int _homeCollectionId, String _startDate, String _endDate) {
            startDate = _startDate;
            endDate = _endDate;
            homeCollectionId = String.valueOf(_homeCollectionId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("token", token);
            postParams.put("startDate", startDate);
            postParams.put("endDate", endDate);
            postParams.put("homeCollectionId", homeCollectionId);
            postParams.put("confirmFlag", "1");
            ApiClient ac = new ApiClient();
            response = ac.post(AppUtils.UPDATE_HOME_COLLECTION_URL, postParams);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            try {
                // There is no null check here. A null or unparsable reply throws, and the catch
                // only prints, so no toast is shown.
                JSONObject responseObject = new JSONObject(response);
                int responseCode = responseObject.optInt("code");
                if(responseCode == 200) {
                    Toast.makeText(context, "Home Collection rescheduled successfully.", Toast.LENGTH_SHORT).show();
                    reloadPager();
                } else{
                    Toast.makeText(context, "Failed to reschedule. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stores the caller's context. onCreateView falls back to the activity when this constructor
     * was not used.
     */
    @SuppressLint("ValidFragment")
    public HomeCollectionFragment(Context _context) {
        context = _context;
    }

    /**
     * No-argument constructor, used when Android re-creates the fragment. context is then null
     * until onCreateView fills it.
     */
    public HomeCollectionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (context == null) {
            context = getActivity();
        }
        rootView = inflater.inflate(R.layout.unassigned_hc_fragment, container, false);
        setHasOptionsMenu(true);
        dbHelper = new DatabaseHelper(context);
        // The session is always read from row 1, and its token is used by every request.
        session = dbHelper.getUserSession(1);
        token = session.token;
        formatter = new DateFormatter();
        prefs = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        // Uses the symbol written in the literal when no "currency" preference is stored.
        currencySymbol = prefs.getString("currency", "\u20b9");
        hcItems = new ArrayList<>();
        // An adapter over the still-empty hcItems is attached first, so the list has an adapter
        // before the first reply arrives.
        adapter = new HomeCollectionAdapter(context, hcItems);
        unassignedRecyclerView = (RecyclerView) rootView.findViewById(R.id.unassignedHCRecyclerView);
        progressBar = rootView.findViewById(R.id.progressBarUnAssignedHC);
        mainLayout = rootView.findViewById(R.id.mainLayout);
        noListLayout = rootView.findViewById(R.id.noListLayout);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        unassignedRecyclerView.setLayoutManager(layoutManager);
        unassignedRecyclerView.setAdapter(adapter);
        // execute() runs onPreExecute at once, on this thread. progressBar, formatter and hcItems
        // must therefore be assigned above this call. swipeRefresh is used only in onPostExecute,
        // which runs after this method returns.
        loadHomeCollections();
        pendingItems = new ArrayList<>();
        pendingItems = dbHelper.getCollectingPersons();
        DisplayMetrics dMetrics = context.getResources().getDisplayMetrics();
        screenWidth = dMetrics.widthPixels;

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);

        // Pull-to-refresh is only enabled while the list is scrolled to the top.
        unassignedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The first visible child's top goes negative once the list has scrolled past its
                // start. An empty list counts as 0, so refresh stays enabled. For example, a top
                // of -40 disables the swipe, and a top of 0 enables it.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        return rootView;
    }

    /**
     * When offline, only a toast is shown and the existing list is left as it is. Otherwise it
     * fills the default range on first use and starts a load.
     */
    public void loadHomeCollections() {
        if (!AppUtils.isOnline(context)) {
            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            // The first load covers today to seven days later in yyyy-MM-dd form. For example, if
            // today is the 10th, the range ends on the 17th.
            if (dateRangeSet == 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                startDate = sdf.format(c.getTime());
                c.add(Calendar.DATE, 7);
                endDate = sdf.format(c.getTime());
                dateRangeSet = 1;
            }
            // A fresh task is created each time, because an AsyncTask instance can be executed
            // only once.
            LoadHomeCollectionsTask loadTask = new LoadHomeCollectionsTask();
            loadTask.execute();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_appointment, menu);
    }

    /**
     * Builds a new filter dialog on every tap of the preferences item. The current filterType
     * decides which check mark starts visible, and each row's listener gets this fragment plus the
     * check-mark views it toggles. Returning false lets Android continue its normal menu-item
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.pref) {
            optionsDialog = new Dialog(getActivity());
            optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            optionsDialog.setContentView(R.layout.dialog_appointment_pref);
            LinearLayout prefToday = optionsDialog.findViewById(R.id.ll_prefToday);
            LinearLayout prefYesterday = optionsDialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout prefLast2Days = optionsDialog.findViewById(R.id.ll_prefLast2days);
            LinearLayout prefLastWeek = optionsDialog.findViewById(R.id.ll_prefLastWeek);
            LinearLayout prefCustom = optionsDialog.findViewById(R.id.ll_prefCustom);
            LinearLayout prefThisWeek = optionsDialog.findViewById(R.id.ll_prefThisWeek);

            ImageView todayView = optionsDialog.findViewById(R.id.imgViewToday);
            ImageView yesterdayView = optionsDialog.findViewById(R.id.imgViewYesterday);
            ImageView last2DaysView = optionsDialog.findViewById(R.id.imgViewLast2Days);
            ImageView lastWeekView = optionsDialog.findViewById(R.id.imgViewLastWeek);
            ImageView customView = optionsDialog.findViewById(R.id.imgViewCustom);
            ImageView thisWeekView = optionsDialog.findViewById(R.id.imgViewThisWeek);

            TextView tvClose = optionsDialog.findViewById(R.id.tvClose);
            // Values not listed here, such as the initial 0 or other codes, leave every check mark
            // as the layout defines it.
            switch (filterType) {
                case 1:
                    todayView.setVisibility(View.VISIBLE);
                    yesterdayView.setVisibility(View.GONE);
                    last2DaysView.setVisibility(View.GONE);
                    lastWeekView.setVisibility(View.GONE);
                    customView.setVisibility(View.GONE);
                    break;
                case 2:
                    todayView.setVisibility(View.GONE);
                    yesterdayView.setVisibility(View.VISIBLE);
                    last2DaysView.setVisibility(View.GONE);
                    lastWeekView.setVisibility(View.GONE);
                    customView.setVisibility(View.GONE);
                    break;
                case 3:
                    todayView.setVisibility(View.GONE);
                    yesterdayView.setVisibility(View.GONE);
                    last2DaysView.setVisibility(View.GONE);
                    lastWeekView.setVisibility(View.GONE);
                    thisWeekView.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    todayView.setVisibility(View.GONE);
                    yesterdayView.setVisibility(View.GONE);
                    last2DaysView.setVisibility(View.GONE);
                    lastWeekView.setVisibility(View.VISIBLE);
                    customView.setVisibility(View.GONE);
                    break;
                case 8:
                    todayView.setVisibility(View.GONE);
                    yesterdayView.setVisibility(View.GONE);
                    last2DaysView.setVisibility(View.VISIBLE);
                    lastWeekView.setVisibility(View.GONE);
                    customView.setVisibility(View.GONE);
                    break;
                case 9:
                    todayView.setVisibility(View.GONE);
                    yesterdayView.setVisibility(View.GONE);
                    last2DaysView.setVisibility(View.GONE);
                    lastWeekView.setVisibility(View.GONE);
                    thisWeekView.setVisibility(View.GONE);
                    customView.setVisibility(View.VISIBLE);
                    break;
            }

            prefToday.setOnClickListener(new TodayFilterListener(this, todayView, yesterdayView, last2DaysView, lastWeekView, customView));
            prefYesterday.setOnClickListener(new YesterdayFilterListener(this, todayView, yesterdayView, last2DaysView, lastWeekView, customView));
            prefLast2Days.setOnClickListener(new Last2DaysFilterListener(this, todayView, yesterdayView, last2DaysView, lastWeekView, customView));
            prefLastWeek.setOnClickListener(new LastWeekFilterListener(this, todayView, yesterdayView, last2DaysView, lastWeekView, customView));
            prefThisWeek.setOnClickListener(new ThisWeekFilterListener(this, todayView, yesterdayView, thisWeekView, lastWeekView));
            prefCustom.setOnClickListener(new CustomFilterListener(this, todayView, yesterdayView, last2DaysView, lastWeekView, customView));
            tvClose.setOnClickListener(new CloseFilterDialogListener(this));
            optionsDialog.show();
        }
        return false;
    }

    /**
     * Turns filterType into a range from DateRangeHelper, passing the same code through for 1, 2,
     * 3, 4 and 8. Any other value, including 9 for a custom range, returns without loading, so a
     * custom range loads only through endDateListener.
     */
    public void applyDateFilter() {
        String[] range;
        switch (filterType) {
            case 1:
                range = DateRangeHelper.getDateRange(1);
                break;
            case 2:
                range = DateRangeHelper.getDateRange(2);
                break;
            case 3:
                range = DateRangeHelper.getDateRange(3);
                break;
            case 4:
                range = DateRangeHelper.getDateRange(4);
                break;
            case 8:
                range = DateRangeHelper.getDateRange(8);
                break;
            default:
                return;
        }
        // range[0] becomes the start and range[1] the end. Because dateRangeSet is already 1 after
        // the first load, loadHomeCollections keeps these values.
        startDate = range[0];
        endDate = range[1];

        loadHomeCollections();
    }

    /**
     * Puts a new TabPagerAdapter on the activity's pager so that its tab fragments are created
     * again and reload their lists. The visible page index is saved before the swap and restored
     * after it. This needs an attached activity that contains these view ids.
     */
    public void reloadPager() {
        ViewPager vPager = getActivity().findViewById(R.id.hcViewpager);
        int position = vPager.getCurrentItem();
        SlidingTabLayout sTabLayout = getActivity().findViewById(R.id.hcSlidingTab);
        TabPagerAdapter tabAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager(), context);
        vPager.setAdapter(tabAdapter);
        vPager.setCurrentItem(position);
        sTabLayout.setViewPager(vPager);
    }

    /**
     * The confirm button builds the new end time from the year on the date picker, the month and
     * day of the item's original start, and the hour and minute on the time picker. The date
     * picker is disabled below, so in effect only the time changes. The original start string is
     * posted unchanged with this end.
     */
    public void showRescheduleDialog(String startDate, int homeCollectionId) {
        DatePickerDialogBuilder builder = new DatePickerDialogBuilder();
        builder.create(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    selectedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(startDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, builder.getDatePicker().getYear());
                    calendar.set(Calendar.MONTH, selectedDate.getMonth());
                    calendar.set(Calendar.DAY_OF_MONTH, selectedDate.getDate());
                    calendar.set(Calendar.HOUR_OF_DAY, builder.getTimePicker().getCurrentHour());
                    calendar.set(Calendar.MINUTE, builder.getTimePicker().getCurrentMinute());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date currDate = new Date();
                    // Only a time later than now is posted. For example, choosing 15:00 when it is
                    // 16:00 shows the "Please select correct date" toast and sends nothing.
                    if (currDate.compareTo(calendar.getTime()) < 0) {
                        String endDate = sdf.format(calendar.getTime());
                        RescheduleHomeCollectionTask rTask = new RescheduleHomeCollectionTask(homeCollectionId, startDate, endDate);
                        rTask.execute();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Please select correct date", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissed after both outcomes and after a parse failure, so a rejected time
                // needs the dialog opened again.
                builder.dismiss();
            }
        });
        if (builder.showTitle)
            builder.titleView.setText("Select To Date");
        builder.getDatePicker().setEnabled(false);
        builder.applySettings();
        builder.show();
    }

    /**
     * Static, so it takes the fragment explicitly for its context and for the listeners. The
     * dialog is 95% of the screen width; for example, 1080 px gives 1026 px.
     */
    public static void showRejectDialog(HomeCollectionFragment fragment, int homeCollectionId) {
        Dialog dialog = new Dialog(fragment.context);
        WindowManager.LayoutParams lParams = RequestBuilder.setUpDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.cancel_appointment_dialog);
        DisplayMetrics dMetrics = fragment.context.getResources().getDisplayMetrics();
        RequestBuilder.copyWindowAttributes(dialog, lParams);
        int deviceWidth = dMetrics.widthPixels;
        lParams.width = (int) (deviceWidth * 0.95);
        lParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lParams.gravity = Gravity.CENTER;

        TextView backButton = (TextView) RequestBuilder.applyAndFindView(dialog, lParams, R.id.txtBack);
        TextView header = dialog.findViewById(R.id.txtHeader);
        TextView cancelButton = dialog.findViewById(R.id.txtCancelApointment);
        EditText comment = dialog.findViewById(R.id.etComment);

        dialog.show();
        header.setText("Reject Home Collection");

        backButton.setOnClickListener(new CloseDialogListener(fragment, dialog));
        // The listener receives the EditText itself rather than its current text, together with
        // the dialog it may close.
        cancelButton.setOnClickListener(new RejectHomeCollectionListener(fragment, comment, homeCollectionId, dialog));
    }

    /**
     * Picking a start date only stores it. Loading waits for endDateListener. DatePicker reports
     * months counted from zero.
     */
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            startDate = RequestBuilder.formatDate(month, 1, RequestBuilder.withSuffix(year, "-"), "-", day);
        }

    };
    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            endDate = RequestBuilder.formatDate(month, 1, RequestBuilder.withSuffix(year, "-"), "-", day);
            // 9 marks a custom range, so the options dialog shows its custom check mark.
            // applyDateFilter ignores this code.
            filterType = 9;
            // dateRangeSet is already 1 at this point, so the picked startDate/endDate are the
            // ones sent.
            loadHomeCollections();
            Toast.makeText(getActivity().getApplicationContext(), "Refreshing home collections, Please wait", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Posts a collecting-person id for one home collection. A 200 code rebuilds the pager and
     * shows no toast.
     */
    public class AssignCollectingPersonTask extends AsyncTask<Void, Void, Void> {
        public String response, collectingPersonId, homeCollectionId;

        public AssignCollectingPersonTask(int _homeCollectionId, String _collectingPersonId) {
            homeCollectionId = String.valueOf(_homeCollectionId);
            collectingPersonId = _collectingPersonId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("token", token);
            postParams.put("homeCollectionId", homeCollectionId);
            postParams.put("collectingPersonId", collectingPersonId);
            ApiClient ac = new ApiClient();
            response = ac.post(AppUtils.ASSIGN_COLLECTING_PERSON_URL, postParams);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            try {
                if (response != null && !response.equals("")) {
                    JSONObject responseObject = new JSONObject(response);
                    // The full reply is written to the error log before the code is checked.
                    Log.e("Response", String.valueOf(responseObject));
                    int responseCode = responseObject.optInt("code");
                    if (responseCode == 200) {
                        reloadPager();
                    } else {
                        Toast.makeText(context, "Failed to assign collecting person. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                // Parse failures are only printed, and the progress bar was already hidden above.
                ex.printStackTrace();
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshMode = 1;
        loadHomeCollections();
    }

    /**
     * With id 0, the end-date picker is shown first through the recursive call, and then the
     * start-date picker is shown on top of it. The user therefore picks the start first and then
     * the end, and the end picker's listener starts the load. Both pickers open on today's date.
     */
    public void showDatePicker(int datePickerID) {
        DatePickerFragment datepicker = new DatePickerFragment();

        Calendar calender = Calendar.getInstance();

        Bundle args = new Bundle();
        // The Bundle holds the initial year, month and day under the keys "year", "month" and
        // "day", all read from the current Calendar.
        args.putInt("month", RequestBuilder.putFieldAndGet(calender, Calendar.YEAR, args, "year", Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));

        datepicker.setArguments(args);

        if (datePickerID == 0) {
            datepicker.onDateSetListener = startDateListener;
            showDatePicker(1);
        } else {
            datepicker.onDateSetListener = endDateListener;
        }

        datepicker.show(getActivity().getSupportFragmentManager(), "Date Picker");

    }

    /**
     * ACTION_VIEW with a tel: URI opens the dialer with the number filled in. It does not place
     * the call.
     */
    public void dialPhone(String phone) {
        Intent phoneIntent = new Intent(Intent.ACTION_VIEW);
        phoneIntent.setData(Uri.parse("tel:" + phone));
        startActivity(phoneIntent);
    }


}
