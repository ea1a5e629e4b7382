/*
 * Shows a centre's weekly opening timings and lets the user edit and upload them. On launch,
 * LoadTimingsTask fetches the saved timings and lists them as read-only rows in sameTimingLayout,
 * and all pickers start disabled until the "edit" menu item unlocks them and shows the save
 * layout. Editing works in one of two modes: per-day rows built from the day spinner and start/end
 * pickers in inflateContainer, or one start/end pair copied to all seven days in sameTimingLayout.
 * switchLayout moves between the modes and clears both. Saving turns the rows into timingsJson,
 * and UpdateTimingsTask posts it to the same endpoint; on success the controls are locked again.
 */
package com.cyvitia;

import android.app.TimePickerDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.CentreTimingRemoveClickListener;
import app.ui.UserSession;
import app.ui.CentreTimingRemoveClickListenerTwo;
import app.ui.RemoveViewClickListener;
import app.util.ApiClient;
import app.util.AppUtils;
import app.db.DatabaseHelper;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CentreTimingActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public Menu optionsMenu;

    public DatabaseHelper preferenceHelper;
    public UserSession session;

    /**
     * The start/end button labels also act as state: the texts "Start Time" and "End Time" mean
     * that no time has been picked yet, and the validation and switchLayout rely on this.
     */
    public Button startTimeButton, endTimeButton, addHoursButton, showPerDayButton, sameStartTimeButton, sameEndTimeButton, applyForAllButton, showAllInfoButton;
    public Spinner daySpinner;
    public ProgressBar progressBar;
    /**
     * onCreate points these at the same objects as inflateContainer and sameTimingLayout, so each
     * pair names one container.
     */
    public ViewGroup timingsContainer, sameTimingsContainer;
    public LinearLayout inflateContainer, individualLayout, sameTimingLayout, allTimingsLayout, saveLayout;
    public ArrayAdapter<String> dayAdapter;
    /**
     * startHour and endHour keep only the hour of the last time picked, and the per-day pickers
     * and the same-timing pickers both write them. selectedDay is the spinner index, which is also
     * the day number. updateFlag is sent with the save request.
     */
    public int startHour, endHour, selectedDay, updateFlag = 0;
    /**
     * createTimingsJsonObject builds this on the main thread just before UpdateTimingsTask reads
     * it in the background.
     */
    public JSONObject timingsJson;

    /**
     * The index is the day number used everywhere else, 0 being Sunday, so day 1 shows as MONDAY.
     */
    public String[] dayNames = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centre_timing);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Status bar colouring exists only from Lollipop on, so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        preferenceHelper = new DatabaseHelper(this);
        // Both tasks send session.token, so this must be loaded before either task runs.
        session = preferenceHelper.getDeveloper(1);

        startTimeButton = (Button) findViewById(R.id.btnStartTime);
        endTimeButton = (Button) findViewById(R.id.btnEndTime);
        addHoursButton = (Button) findViewById(R.id.btnAddhours);
        showPerDayButton = (Button) findViewById(R.id.btnShowPerDayLayout);
        sameStartTimeButton = (Button) findViewById(R.id.btnSameStrtTime);
        sameEndTimeButton = (Button) findViewById(R.id.btnEndStrtTime);
        applyForAllButton = (Button) findViewById(R.id.btnApplyForAll);

        inflateContainer = (LinearLayout) findViewById(R.id.layoutInflateTiming);
        individualLayout = (LinearLayout) findViewById(R.id.layoutIndividualTiming);
        allTimingsLayout = (LinearLayout) findViewById(R.id.layoutAllTimings);
        showAllInfoButton = (Button) findViewById(R.id.layoutshowAllInfo);
        sameTimingLayout = (LinearLayout) findViewById(R.id.layoutInflateSameTiming);
        saveLayout = (LinearLayout) findViewById(R.id.layoutSaveTiming);

        progressBar = (ProgressBar) findViewById(R.id.progressTimings);

        daySpinner = (Spinner) findViewById(R.id.spinnerDay);


        // The spinner lists dayNames in order, so the selected position equals the day number.
        dayAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinnerlayout, dayNames);
        dayAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        daySpinner.setAdapter(dayAdapter);

        // These aliases must be set before the load task is started and the controls are locked
        // below. The task's onPostExecute runs on the main thread, so it cannot run before
        // onCreate returns and always finds the controls already locked.
        timingsContainer = inflateContainer;
        sameTimingsContainer = sameTimingLayout;

        // load timings on launch
        new LoadTimingsTask().execute();

        // lock all controls on launch
        lockControls();

        // selectedDay is read only when "Add hours" is pressed, so changing the day does not touch
        // rows that already exist.
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> av, View v, int i, long l) {
                daySpinner.setSelection(i);
                selectedDay = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        startTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting AM_PM to AM and then reading HOUR_OF_DAY gives the current hour in
                // morning form, for example 3 at 15:20. The picker opens on that hour, at minute
                // 0, in 12-hour mode.
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.AM_PM, Calendar.AM);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);

                // time picker dialog
                TimePickerDialog picker = new TimePickerDialog(CentreTimingActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker tp, int hoursOfDay, int minutes) {
                                // A pick of 9:05 gives the label "09:05:00" and sets startHour to
                                // 9. The minutes are shown but never compared.
                                startTimeButton.setText(String.format("%02d", hoursOfDay) + ":" + String.format("%02d", minutes) + ":00");
                                startHour = hoursOfDay;
                            }
                        }, hour, 00, false);
                picker.setTitle("Select Time");
                picker.show();
            }
        });

        endTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The PM version of the start picker's trick, so at 09:40 the picker opens on 21.
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.AM_PM, Calendar.PM);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);

                // time picker dialog
                TimePickerDialog picker = new TimePickerDialog(CentreTimingActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker tp, int hoursOfDay, int minutes) {
                                endTimeButton.setText(String.format("%02d", hoursOfDay) + ":" + String.format("%02d", minutes) + ":00");
                                endHour = hoursOfDay;
                            }
                        }, hour, 00, false);
                picker.setTitle("Select Time");
                picker.show();
            }
        });

        addHoursButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both labels must have left their placeholders, and then the start hour must be
                // strictly lower than the end hour. Because only hours are compared, 09:00–09:45
                // is rejected while 09:30–10:00 is accepted.
                if (startTimeButton.getText().toString().equals("Start Time") || endTimeButton.getText().toString().equals("End Time")) {
                    Toast.makeText(getApplicationContext(), "Please select time.", Toast.LENGTH_SHORT).show();

                } else if (startHour >= endHour) {
                    Toast.makeText(getApplicationContext(), "Invalid timing", Toast.LENGTH_SHORT).show();

                } else {
                    String stime = startTimeButton.getText().toString();
                    String etime = endTimeButton.getText().toString();
                    int day = selectedDay;

                    LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                            .getSystemService(LAYOUT_INFLATER_SERVICE);
                    // inflate the layout for one timing row
                    View timingView = inflater.inflate(R.layout.layout_timing_inflate, null);

                    if (timingsContainer.getChildCount() > 0) {
                        boolean invalidTiming = false;

                        // reject a timing that starts before an existing timing of the same day ends
                        for (int i = 0; i < timingsContainer.getChildCount(); i++) {
                            // Each existing row of the chosen day is checked against the new start
                            // hour, and the first clash stops the add. Each row stores its own end
                            // hour in txtStart, so a new row is accepted only if it starts after
                            // every earlier row of that day ends. Timings for one day must
                            // therefore be added in ascending order.
                            View v = timingsContainer.getChildAt(i);

                            final TextView txtDayValue = (TextView) v.findViewById(R.id.txtDayValue);
                            final TextView txtStart = (TextView) v.findViewById(R.id.txtStart);

                            if (txtDayValue.getText().toString().equals(String.valueOf(day))) {
                                // Example: an existing Monday row 09–12 stores 12. A new Monday
                                // start of 13 passes because 12 >= 13 is false, while a start of
                                // 12 or of 6 is rejected.
                                if (Integer.parseInt(txtStart.getText().toString()) >= startHour) {
                                    Toast.makeText(getApplicationContext(), "Invalid timing", Toast.LENGTH_SHORT).show();
                                    invalidTiming = true;
                                    break;
                                }
                            }
                        }

                        if (invalidTiming) {
                            return;
                        }

                        // This branch and the empty-container branch below fill the row the same
                        // way. They differ only in the remove listener: later rows get
                        // CentreTimingRemoveClickListener and the first row gets
                        // CentreTimingRemoveClickListenerTwo.
                        final TextView txtDay = (TextView) timingView.findViewById(R.id.txtDay);
                        final TextView txtStartTime = (TextView) timingView.findViewById(R.id.txtStartTime);
                        final TextView txtEndTime = (TextView) timingView.findViewById(R.id.txtEndTime);
                        final TextView txtDayValue = (TextView) timingView.findViewById(R.id.txtDayValue);
                        final TextView txtStart = (TextView) timingView.findViewById(R.id.txtStart);
                        final ImageView btnRemove = (ImageView) timingView.findViewById(R.id.btnRemoveTiming);

                        txtDay.setText(dayNames[day]);
                        txtStartTime.setText(stime);
                        txtDayValue.setText(String.valueOf(day));
                        // The hidden txtStart gets the row's end hour, not its start hour. The
                        // overlap loop above reads this value for later rows.
                        txtStart.setText(String.valueOf(endHour));
                        txtEndTime.setText(etime);

                        btnRemove.setOnClickListener(new CentreTimingRemoveClickListener(CentreTimingActivity.this, timingView));

                    } else {
                        final TextView txtDay = (TextView) timingView.findViewById(R.id.txtDay);
                        final TextView txtStartTime = (TextView) timingView.findViewById(R.id.txtStartTime);
                        final TextView txtStart = (TextView) timingView.findViewById(R.id.txtStart);
                        final TextView txtDayValue = (TextView) timingView.findViewById(R.id.txtDayValue);
                        final TextView txtEndTime = (TextView) timingView.findViewById(R.id.txtEndTime);
                        final ImageView btnRemove = (ImageView) timingView.findViewById(R.id.btnRemoveTiming);

                        txtDay.setText(dayNames[day]);
                        txtStartTime.setText(stime);
                        txtStart.setText(String.valueOf(endHour));
                        txtDayValue.setText(String.valueOf(day));
                        txtEndTime.setText(etime);

                        // Only the first per-day row gets this listener. In both branches the row
                        // is then added to inflateContainer, the container the overlap loop reads.
                        btnRemove.setOnClickListener(new CentreTimingRemoveClickListenerTwo(CentreTimingActivity.this, timingView));

                    }

                    // add the timing row to the list
                    inflateContainer.addView(timingView);
                }
            }
        });

        showPerDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // switchLayout hides its first argument and shows its second, so this shows the
                // per-day editor. It also empties every row and resets the pickers.
                switchLayout(allTimingsLayout, individualLayout);
            }
        });

        showAllInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the all-days editor and hides the per-day one, with the same clearing of
                // rows and pickers.
                switchLayout(individualLayout, allTimingsLayout);
            }
        });

        sameStartTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.AM_PM, Calendar.AM);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);

                // time picker dialog
                TimePickerDialog picker = new TimePickerDialog(CentreTimingActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker tp, int hoursOfDay, int minutes) {
                                // Writes the same startHour field the per-day picker uses. The
                                // rows are rebuilt only once an end time has also been chosen.
                                startHour = hoursOfDay;
                                sameStartTimeButton.setText(String.format("%02d", hoursOfDay) + ":" + String.format("%02d", minutes) + ":00");

                                if(!sameEndTimeButton.getText().toString().equals("End Time")) {
                                    // Equal hours pass here, unlike in the per-day checks, so
                                    // 09:00 to 09:30 builds seven rows. An invalid pair removes
                                    // the previous rows, including ones loaded from the server.
                                    if(endHour < hoursOfDay) {
                                        Toast.makeText(getApplicationContext(), "Invalid timing", Toast.LENGTH_SHORT).show();
                                        sameTimingLayout.removeAllViews();
                                    } else {
                                        fillSameTimings();
                                    }
                                }
                            }
                        }, hour, 00, false);
                picker.setTitle("Select Time");
                picker.show();
            }
        });

        sameEndTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.AM_PM, Calendar.PM);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);

                // time picker dialog
                TimePickerDialog picker = new TimePickerDialog(CentreTimingActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker tp, int hoursOfDay, int minutes) {
                                sameEndTimeButton.setText(String.format("%02d", hoursOfDay) + ":" + String.format("%02d", minutes) + ":00");
                                endHour = hoursOfDay;

                                // With both times valid, the seven rows are rebuilt from the two
                                // labels. Picking an end before any start only shows a reminder,
                                // although endHour has already been stored.
                                if(!sameStartTimeButton.getText().toString().equals("Start Time")) {
                                    if(startHour > hoursOfDay) {
                                        Toast.makeText(getApplicationContext(), "Invalid timing", Toast.LENGTH_SHORT).show();
                                        sameTimingLayout.removeAllViews();
                                    } else {
                                        fillSameTimings();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please select start time.", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, hour, 00, false);
                picker.setTitle("Select Time");
                picker.show();
            }
        });

        applyForAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This uses the per-day start/end buttons, not the same-timing ones, and applies
                // the same hour rule as "Add hours".
                if (startTimeButton.getText().toString().equals("Start Time") || endTimeButton.getText().toString().equals("End Time")) {
                    Toast.makeText(getApplicationContext(), "Please select time.", Toast.LENGTH_SHORT).show();

                } else if (startHour >= endHour) {
                    Toast.makeText(getApplicationContext(), "Invalid timing", Toast.LENGTH_SHORT).show();

                } else {

                    LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                            .getSystemService(LAYOUT_INFLATER_SERVICE);

                    // Every existing per-day row is dropped first, so no overlap check is needed.
                    // The loop then adds one row for each day 0–6.
                    inflateContainer.removeAllViews();

                    for (int i = 0; i < 7; i++) {

                        // inflate the layout for one timing row
                        View timingView = inflater.inflate(R.layout.layout_timing_inflate, null);

                        final TextView txtDay = (TextView) timingView.findViewById(R.id.txtDay);
                        final TextView txtStartTime = (TextView) timingView.findViewById(R.id.txtStartTime);
                        final TextView txtStart = (TextView) timingView.findViewById(R.id.txtStart);
                        final TextView txtDayValue = (TextView) timingView.findViewById(R.id.txtDayValue);
                        final TextView txtEndTime = (TextView) timingView.findViewById(R.id.txtEndTime);
                        final ImageView btnRemove = (ImageView) timingView.findViewById(R.id.btnRemoveTiming);

                        txtDay.setText(dayNames[i]);
                        txtStartTime.setText(startTimeButton.getText().toString());
                        // As with single rows, the hidden txtStart holds the end hour so that rows
                        // added later by "Add hours" can be checked against it.
                        txtStart.setText(String.valueOf(endHour));
                        txtEndTime.setText(endTimeButton.getText().toString());
                        txtDayValue.setText(String.valueOf(i));

                        // Rows made here get RemoveViewClickListener rather than either
                        // CentreTiming listener.
                        btnRemove.setOnClickListener(new RemoveViewClickListener(CentreTimingActivity.this, timingView));

                        inflateContainer.addView(timingView);
                    }
                }
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Rows in either container allow a save. createTimingsJsonObject decides which
                // container is sent.
                if (timingsContainer.getChildCount() > 0 || sameTimingsContainer.getChildCount() > 0) {
                    // create JSON object from timings
                    createTimingsJsonObject();

                    // Must be set before execute, because doInBackground reads updateFlag when it
                    // builds the request.
                    updateFlag = 1;

                    // execute asynctask to update timings to server
                    new UpdateTimingsTask().execute();

                    // Logged after the task starts. This is still the complete payload, because
                    // the JSON was built synchronously above.
                    Log.e("JSON", timingsJson.toString());
                } else {
                    Toast.makeText(getApplicationContext(), "Please select time.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    } // end oncreate

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            // Unlocks exactly the controls that lockControls disables. Add hours, Apply for all
            // and the day spinner are never disabled by lockControls.
            case R.id.edit:

                // enable all controllers
                endTimeButton.setEnabled(true);
                sameEndTimeButton.setEnabled(true);
                startTimeButton.setEnabled(true);
                sameStartTimeButton.setEnabled(true);
                showPerDayButton.setEnabled(true);
                showAllInfoButton.setEnabled(true);

                // show save layout
                saveLayout.setVisibility(View.VISIBLE);

                // disable edit button
                optionsMenu.getItem(0).setVisible(false);

                // Hides the menu's first item, assumed to be the edit item, so onCreateOptionsMenu
                // must already have run. Unlike home, this case breaks out and still calls the
                // superclass.
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the stored timings in the background and lists them as read-only rows in the
     * same-timing container.
     */
    public class LoadTimingsTask extends AsyncTask<Void, Void, Void> {

        public String responseBody;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> urlParams = new HashMap<>();
            // Uses the same URL as saving, but always sends flag 0 and no labTimings field.
            urlParams.put("token", session.token);
            urlParams.put("updateFlag", String.valueOf(0));

            // calling api
            ApiClient apiHandler = new ApiClient();
            // Runs off the main thread. The reply is kept in responseBody for onPostExecute.
            responseBody = apiHandler.sendRequest(AppUtils.CENTRE_TIMINGS_URL, urlParams);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressBar.setVisibility(View.GONE);

            try {
                // A null or empty body shows the failure toast. A reply whose code is not 200
                // shows nothing.
                if (responseBody != null && !responseBody.equals("")) {
                    JSONObject response = new JSONObject(responseBody);
                    if (response.getInt("code") == 200) {

                        // show all timings to the same timing layout
                        JSONObject timings = response.getJSONObject("labTimings");
                        // getJSONArray throws when "timings" is missing. The catch below handles
                        // it, so the container keeps whatever it held.
                        JSONArray arrTimings = timings.getJSONArray("timings");

                        if (arrTimings != null && arrTimings.length() > 0) {
                            LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                                    .getSystemService(LAYOUT_INFLATER_SERVICE);

                            // Cleared only once a non-empty array has arrived, so an empty list
                            // leaves the current rows in place.
                            sameTimingLayout.removeAllViews();

                            for (int i = 0; i < arrTimings.length(); i++) {
                                JSONObject json = arrTimings.getJSONObject(i);

                                // A missing "day" makes optString return "", and parseInt then
                                // throws. The catch skips the remaining entries, while rows
                                // already added stay on screen.
                                int day = Integer.parseInt(json.optString("day"));
                                String from = json.optString("from");
                                String to = json.optString("to");

                                View view = inflater.inflate(R.layout.layout_timing_inflate, null);

                                final TextView txtDay = (TextView) view.findViewById(R.id.txtDay);
                                final TextView txtStartTime = (TextView) view.findViewById(R.id.txtStartTime);
                                final TextView txtDayValue = (TextView) view.findViewById(R.id.txtDayValue);
                                final TextView txtEndTime = (TextView) view.findViewById(R.id.txtEndTime);
                                final ImageView btnRemove = (ImageView) view.findViewById(R.id.btnRemoveTiming);

                                // A day outside 0–6 leaves txtDay with its layout text, while
                                // txtDayValue still gets the number.
                                switch (day) {
                                    case 0:
                                        txtDay.setText("SUNDAY");
                                        break;
                                    case 1:
                                        txtDay.setText("MONDAY");
                                        break;
                                    case 2:
                                        txtDay.setText("TUESDAY");
                                        break;
                                    case 3:
                                        txtDay.setText("WEDNESDAY");
                                        break;
                                    case 4:
                                        txtDay.setText("THURSDAY");
                                        break;
                                    case 5:
                                        txtDay.setText("FRIDAY");
                                        break;
                                    case 6:
                                        txtDay.setText("SATURDAY");
                                        break;
                                }

                                txtStartTime.setText(from);
                                txtEndTime.setText(to);
                                txtDayValue.setText(String.valueOf(day));
                                // Loaded rows cannot be removed and never get txtStart. They live
                                // only in sameTimingLayout, which the per-day overlap check never
                                // reads.
                                btnRemove.setVisibility(View.GONE);

                                sameTimingLayout.addView(view);
                            }
                        }

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to update centre timings. Please try again.", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_centre_details, menu);

        MenuItem edit = menu.getItem(0);
        // Kept so that the edit handler and UpdateTimingsTask can show or hide item 0 later.
        optionsMenu = menu;

        return true;
    }

    /**
     * Disables only the picker and layout-switch buttons and hides the save area. Any rows on
     * screen stay as they are.
     */
    public void lockControls() {
        // disable all controllers
        endTimeButton.setEnabled(false);
        sameEndTimeButton.setEnabled(false);
        startTimeButton.setEnabled(false);
        sameStartTimeButton.setEnabled(false);
        showPerDayButton.setEnabled(false);
        showAllInfoButton.setEnabled(false);

        // hide save layout
        saveLayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the seven all-day rows from the two same-timing labels. Callers check the hours
     * first. txtStart is left unset and the remove button is hidden.
     */
    public void fillSameTimings() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        sameTimingLayout.removeAllViews();

        for (int i = 0; i < 7; i++) {

            // inflate the layout for one timing row
            View view = inflater.inflate(R.layout.layout_timing_inflate, null);

            final TextView txtDay = (TextView) view.findViewById(R.id.txtDay);
            final TextView txtStartTime = (TextView) view.findViewById(R.id.txtStartTime);
            final TextView txtStart = (TextView) view.findViewById(R.id.txtStart);
            final TextView txtDayValue = (TextView) view.findViewById(R.id.txtDayValue);
            final TextView txtEndTime = (TextView) view.findViewById(R.id.txtEndTime);
            final ImageView btnRemove = (ImageView) view.findViewById(R.id.btnRemoveTiming);

            txtDay.setText(dayNames[i]);
            txtStartTime.setText(sameStartTimeButton.getText().toString());
            txtEndTime.setText(sameEndTimeButton.getText().toString());
            txtDayValue.setText(String.valueOf(i));

            btnRemove.setVisibility(View.GONE);

            sameTimingLayout.addView(view);
        }
    }

    /**
     * The first argument is hidden and the second shown, then both editors are reset.
     */
    public void switchLayout(LinearLayout viewVisible, LinearLayout viewHide) {
        viewVisible.setVisibility(View.GONE);
        viewHide.setVisibility(View.VISIBLE);

        //clear views
        timingsContainer.removeAllViews();
        inflateContainer.removeAllViews();

        //reset controls
        startTimeButton.setText("Start Time");
        endTimeButton.setText("End Time");
        daySpinner.setSelection(0);

        sameStartTimeButton.setText("Start Time");
        sameEndTimeButton.setText("End Time");
        sameTimingLayout.removeAllViews();
    }

    /**
     * Serialises the visible rows as {"timings":[{"day":"1","from":"09:00:00","to":"13:00:00"},
     * ...]}, reading the day number from the hidden txtDayValue.
     */
    public void createTimingsJsonObject() {
        timingsJson = new JSONObject();

        try {
            JSONArray arrTimings = new JSONArray();

            // Per-day rows take priority. The same-timing rows, including any loaded from the
            // server, are sent only when no per-day row exists.
            if (timingsContainer.getChildCount() > 0) {

                for (int i = 0; i < timingsContainer.getChildCount(); i++) {
                    View view = timingsContainer.getChildAt(i);
                    TextView txtDay = (TextView) view.findViewById(R.id.txtDayValue);
                    TextView txtFrom = (TextView) view.findViewById(R.id.txtStartTime);
                    TextView txtTo = (TextView) view.findViewById(R.id.txtEndTime);

                    String day = txtDay.getText().toString(), from = txtFrom.getText().toString(), to = txtTo.getText().toString();

                    JSONObject json = new JSONObject();
                    // The day is stored as the text of its number, such as "1", not as a JSON
                    // integer.
                    json.put("day", day);
                    json.put("from", from);
                    json.put("to", to);

                    arrTimings.put(json);
                }
            } else {
                for (int i = 0; i < sameTimingsContainer.getChildCount(); i++) {
                    View view = sameTimingsContainer.getChildAt(i);
                    TextView txtDay = (TextView) view.findViewById(R.id.txtDayValue);
                    TextView txtFrom = (TextView) view.findViewById(R.id.txtStartTime);
                    TextView txtTo = (TextView) view.findViewById(R.id.txtEndTime);

                    String day = txtDay.getText().toString(), from = txtFrom.getText().toString(), to = txtTo.getText().toString();

                    JSONObject json = new JSONObject();
                    json.put("day", day);
                    json.put("from", from);
                    json.put("to", to);

                    arrTimings.put(json);
                }
            }
            // If anything above throws, the catch leaves timingsJson as an object with no
            // "timings" key, and that is what gets uploaded.
            timingsJson.put("timings", arrTimings);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads timingsJson and, if the server accepts it, puts the screen back into locked view
     * mode.
     */
    public class UpdateTimingsTask extends AsyncTask<Void, Void, Void> {

        public String responseBody;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> urlParams = new HashMap<>();
            urlParams.put("token", session.token);
            urlParams.put("updateFlag", String.valueOf(updateFlag));
            // String.valueOf turns the object into its JSON text.
            urlParams.put("labTimings", String.valueOf(timingsJson));

            // calling api
            ApiClient apiHandler = new ApiClient();
            responseBody = apiHandler.sendRequest(AppUtils.CENTRE_TIMINGS_URL, urlParams);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressBar.setVisibility(View.GONE);

            try {
                if (responseBody != null && !responseBody.equals("")) {
                    JSONObject response = new JSONObject(responseBody);
                    // Only code 200 counts as success. Any other code, and an empty or null body,
                    // shows the failure toast and leaves the controls unlocked.
                    if (response.getInt("code") == 200) {
                        // enable edit button
                        optionsMenu.getItem(0).setVisible(true);

                        // disable all controllers
                        lockControls();

                        Toast.makeText(getApplicationContext(), "Centre timings updated successfully.", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getApplicationContext(), "Failed to update centre timings. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to update centre timings. Please try again.", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
