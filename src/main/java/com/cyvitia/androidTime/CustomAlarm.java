/*
 * Posts a billing summary notification whenever a broadcast reaches this receiver.
 * scheduleDailyAlarm sets a one-shot alarm at 20:01:01 of the current day to send that broadcast.
 * Without a network, the receiver posts a reminder instead. With a network, it stores the context,
 * database helper and role flags, then runs BillingFetchTask when the user is a doctor or finance
 * manager. The task picks a daily, weekly or monthly period, gets four UTC bounds from
 * buildDateRanges and posts them to the insight endpoint. It hands the reply to
 * handleBillResponse, which sums bill totals and calls updateSummaryText. Results travel through
 * static fields, so onReceive must set context and dataStore before the task runs, and the text
 * fields must be filled before buildNotification reads them.
 */
package com.cyvitia.androidTime;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.db.DatabaseHelper;
import app.ui.BillInfo;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;

import com.cyvitia.R;
import com.cyvitia.daily_insight.Daily_Insight_Activity;

import org.joda.time.DateTime;
import org.joda.time.Instant;
import org.joda.time.ReadableInstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomAlarm extends BroadcastReceiver {

    /**
     * Set from onReceive's argument on the online path. The task, the toasts and buildNotification
     * all read it, so it stays null until a broadcast has been handled with a network.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public SharedPreferences prefs;
    /**
     * Read from preferences in onReceive. The fetch runs only when either flag equals 1.
     */
    public int doctorFlag, financeManagerFlag;
    /**
     * The four ISO-8601 UTC bounds from buildDateRanges, in this order: current start, current
     * end, previous start, previous end.
     */
    public static ArrayList<String> dateRanges;
    public static ArrayList<BillInfo> billRecords;
    /**
     * Last notification built by buildNotification. It is returned unchanged when a later build
     * throws.
     */
    public static Notification notification;
    public static String fromDate, toDate;
    public static DateTime today;
    /**
     * Sums of billTotalAmount for the current and previous periods, reset for each parsed reply.
     * percentChange is written by computePercentChange.
     */
    public static double previousTotal, currentTotal, percentChange;
    /**
     * Filled by updateSummaryText and read by buildNotification. mainText is null whenever the
     * last reply produced no summary.
     */
    public static String subText, mainText;
    /**
     * Drawable for the trend arrow. It is left unchanged when a summary has no comparison.
     */
    public static int imageResource;
    /**
     * Created in onReceive on the online path. updateSummaryText records the period shown through
     * it.
     */
    public static DatabaseHelper dataStore;

    /**
     * Builds the summary notification from the static mainText, subText and imageResource, so it
     * must run after updateSummaryText. Tapping it opens Daily_Insight_Activity over a back stack
     * built from that activity's declared parent. If anything throws, the value left in
     * notification by an earlier call is returned, which is null on the first call.
     */
    public static Notification buildNotification() {
        try {
            Intent intent = new Intent(context, Daily_Insight_Activity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(new ComponentName(context, Daily_Insight_Activity.class));
            stackBuilder.addNextIntent(intent);


            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_finance);
            mRemoteViews.setTextViewText(R.id.text, mainText);
            mRemoteViews.setTextViewText(R.id.subtextStart, subText);
            mRemoteViews.setImageViewResource(R.id.imgStat, imageResource);


            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, null);

            // Set Icon
            mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setContentTitle("Custom View");
            notification = mBuilder.build();
            // Assigned after build, so this layout replaces the builder's standard content view.
            notification.contentView = mRemoteViews;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notification;
    }

    /**
     * The network check decides between a local reminder and the remote summary. Nothing is
     * fetched offline, and the summary notification itself is posted later by the task, not here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppUtils.isNetworkAvailable(context)) {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent resultIntent = new Intent(context, Daily_Insight_Activity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT
                    );

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, null);
            mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
            mBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
            mBuilder.setContentText("Please connect internet to view Today's Billing Status ");
            mBuilder.setSound(defaultSoundUri);
            mBuilder.setAutoCancel(true);
            mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_new_));

            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(resultPendingIntent);

            NotificationManager mNotificationManager =
                    (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            Random r = new Random();
            int Low = 1000;
            int High = 9999;
            // nextInt(8999) + 1000 gives an id from 1000 to 9998. Reminders from different alarms
            // therefore usually stack rather than replace each other, and none shares the
            // summary's id 0.
            int flag = r.nextInt(High - Low) + Low;
            mNotificationManager.notify(flag, mBuilder.build());
        } else {
            // Must come before the task starts, because onPreExecute, handleBillResponse and
            // buildNotification read this static context.
            CustomAlarm.context = context;
            prefs = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
            // With no stored value, isDoctor defaults to 1. The fetch therefore runs unless that
            // preference holds another value and isFinanceManager is not 1.
            doctorFlag = prefs.getInt("isDoctor", 1);
            financeManagerFlag = prefs.getInt("isFinanceManager", 0);

            // Assigned before the task starts because updateSummaryText uses it once the reply
            // arrives.
            dataStore = new DatabaseHelper(context);
            if (doctorFlag == 1 || financeManagerFlag == 1){
                new BillingFetchTask().execute();
            }

            boolean tablet = context.getResources().getBoolean(R.bool.isTablet);
            boolean portrait = context.getResources().getBoolean(R.bool.isPortrait);
        }
    }

    /**
     * Returns four ISO-8601 UTC strings (current start and end, then previous start and end) and
     * also stores them in dateRanges. Mode 0 compares today with yesterday. Mode 1 compares this
     * Monday-to-Sunday week with the week before. Mode 2 compares this month to date with the
     * whole previous month. Only these three modes set the strings that the parsing below needs.
     */
    public static ArrayList<String> buildDateRanges(int mode) {
        String currentFrom = null, currentTo = null, previousFrom = null, previousTo = null;

        today = new DateTime();

        dateRanges = new ArrayList<>();

        if (mode == 0) {
            currentFrom = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();
            currentTo = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();
            // Day numbers are not padded and may reach 0. On the 1st, yesterday becomes day 0,
            // which lenient SimpleDateFormat parsing rolls back to the previous month's last day;
            // for example, 2024-3-0 becomes 2024-02-29.
            previousFrom = today.getYear() + "-" + today.getMonthOfYear() + "-" + (today.getDayOfMonth() - 1);
            previousTo = today.getYear() + "-" + today.getMonthOfYear() + "-" + (today.getDayOfMonth() - 1);
        } else if (mode == 1) {
            DateTime now = new DateTime();
            DateTime currentStart = new DateTime(now.minusWeeks(0));
            DateTime previousStart = new DateTime(now.minusWeeks(1));

            // The week began in the previous month
            if (currentStart.withDayOfWeek(7).getDayOfMonth() < currentStart.withDayOfWeek(1).getDayOfMonth()) {
                // Example: on Wednesday the 2nd, Monday is the 29th and Sunday the 4th; since 4 <
                // 29, the start takes the previous month with day 29, while the end keeps this
                // month with day 4. A month of 0 from January rolls back to December of the prior
                // year when parsed.
                currentFrom = currentStart.getYear() + "-" + (currentStart.getMonthOfYear() - 1) + "-" + currentStart.withDayOfWeek(1).getDayOfMonth();
            } else {
                currentFrom = currentStart.getYear() + "-" + currentStart.getMonthOfYear() + "-" + currentStart.withDayOfWeek(1).getDayOfMonth();
            }

            currentTo = currentStart.getYear() + "-" + (currentStart.getMonthOfYear()) + "-" + (currentStart.withDayOfWeek(7).getDayOfMonth());

            // The previous week reads year and month from its own Monday and Sunday, so a month
            // boundary inside it needs no adjustment.
            if (previousStart.withDayOfWeek(7).getDayOfMonth() < previousStart.withDayOfWeek(1).getDayOfMonth()) {
                previousFrom = previousStart.withDayOfWeek(1).getYear() + "-" + previousStart.withDayOfWeek(1).getMonthOfYear() + "-" + (previousStart.withDayOfWeek(1).getDayOfMonth());
            } else {
                previousFrom = previousStart.getYear() + "-" + previousStart.getMonthOfYear() + "-" + (previousStart.withDayOfWeek(1).getDayOfMonth());
            }

            previousTo = previousStart.withDayOfWeek(7).getYear() + "-" + (previousStart.withDayOfWeek(7).getMonthOfYear()) + "-" + previousStart.withDayOfWeek(7).getDayOfMonth();
        } else if (mode == 2) {
            currentFrom = today.getYear() + "-" + today.getMonthOfYear() + "-1";
            currentTo = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();

            DateTime now = new DateTime();
            DateTime previousMonthStart = new DateTime(now.minusMonths(1));
            // Day 1 of the current month. Subtracting 1 below gives day 0, which parsing turns
            // into the previous month's last day. For 2024-03-15, the previous range is 2024-2-1
            // to 2024-3-0, which is 1 to 29 February.
            DateTime previousMonthEnd = new DateTime(now.dayOfMonth().withMinimumValue());

            previousFrom = previousMonthStart.getYear() + "-" + previousMonthStart.getMonthOfYear() + "-1";
            previousTo = previousMonthEnd.getYear() + "-" + previousMonthEnd.getMonthOfYear() + "-" + (previousMonthEnd.getDayOfMonth() - 1);
        }


        // Local day bounds converted to UTC timestamps
        try {
            // Parsed in the device's default time zone. The unpadded numbers still parse because
            // SimpleDateFormat ignores pattern width for numeric fields that are not adjacent.
            Date currentAws = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currentFrom.concat(" 00:00:00"));
            Date currentAwsTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currentTo.concat(" 23:59:59"));
            Date previousAws = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(previousFrom.concat(" 00:00:00"));
            Date previousAwsTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(previousTo.concat(" 23:59:59"));
            TimeZone utc = TimeZone.getTimeZone("UTC");
            SimpleDateFormat isoDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // Formatting in UTC shifts local midnight; at UTC+05:30, 2024-3-15 00:00:00 becomes
            // 2024-03-14T18:30:00Z.
            isoDateFormatter.setTimeZone(utc);

            dateRanges.add(isoDateFormatter.format(currentAws));
            dateRanges.add(isoDateFormatter.format(currentAwsTo));

            dateRanges.add(isoDateFormatter.format(previousAws));
            dateRanges.add(isoDateFormatter.format(previousAwsTo));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateRanges;

    }

    public static void computePercentChange(double currentTotal, double previousTotal) {
        // Callers only reach this with a nonzero previousTotal. The result is the size of the
        // change from previous as a percentage of previous, truncated at the decimal point. For
        // example, 150 against 100 gives 50.0, and 200 against 300 gives 33.33… and then 33.0.
        double ratio = Math.abs((currentTotal - previousTotal) * 100 / previousTotal);
        String percent = String.valueOf(ratio).split("\\.")[0];
        // Stored in the shared static field rather than returned. updateSummaryText reads it right
        // after this call.
        percentChange = Double.parseDouble(percent);
    }

    //""""""""""""""""""""""""""""NOTIFICATION ALARM"""""""""""""""""""""""""""""

    public static void scheduleDailyAlarm(Context context) {
        // Targets 20:01:01 of the current day on the device clock. The fixed request code 192837
        // with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so AlarmManager
        // replaces the earlier alarm instead of adding another. The alarm is one-shot and wakes
        // the device under RTC_WAKEUP.
        Calendar currentCal = Calendar.getInstance();
        Calendar tenAm = Calendar.getInstance();
        tenAm.setTimeInMillis(System.currentTimeMillis());
        tenAm.set(Calendar.HOUR_OF_DAY, 20);
        tenAm.set(Calendar.MINUTE, 1);
        tenAm.set(Calendar.SECOND, 1);

        Intent alarmIntent = new Intent(context, CustomAlarm.class);
        PendingIntent alarmSender = PendingIntent.getBroadcast(context, 192837, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Get the AlarmManager service
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, tenAm.getTimeInMillis(), alarmSender);
    }

    /**
     * Fetches and posts one summary. onPreExecute runs on the main thread to choose the period and
     * bounds, doInBackground makes the request off that thread, and onPostExecute turns the reply
     * into a notification. Results pass between these steps through the task's fields and the
     * outer static fields.
     */
    @SuppressLint("StaticFieldLeak")
    public static class BillingFetchTask extends AsyncTask<Void, Void, Void> {
        public String currentFrom, previousFrom, currentTo, previousTo, deptId = "";
        public String response;
        public UserSession session;
        public DatabaseHelper db;
        /**
         * 0 is daily, 1 weekly and 2 monthly. It selects both the buildDateRanges mode and the
         * wording in updateSummaryText.
         */
        public int periodType = 0;

        @Override
        public void onPreExecute() {

            Calendar c = Calendar.getInstance();
            DateTime jodaToday = new DateTime();
            int firstDayWeek = c.getFirstDayOfWeek();
            // Calendar numbers weekdays from 1 (Sunday) to 7 (Saturday), so lastDayWeek is 7 and a
            // weekly summary falls on a Saturday.
            int lastDayWeek = c.getActualMaximum(Calendar.DAY_OF_WEEK);
            int currentDay = c.get(Calendar.DAY_OF_WEEK);
            int today = c.get(Calendar.DAY_OF_MONTH);
            // Days left after today; this is 0 on the last day of the month.
            int remainingDaysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH) - today;

            int year = c.get(Calendar.YEAR);

            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, 0);
            c.set(Calendar.DATE, 1);
            Date firstDayOfYear = c.getTime();

            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, 11);
            c.set(Calendar.DATE, 31);
            Date lastDayOfYear = c.getTime();

            SimpleDateFormat isoDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            String firstDayOfYearStr = isoDateFormatter.format(firstDayOfYear);
            String lastDayOfYearStr = isoDateFormatter.format(lastDayOfYear);
            fromDate = firstDayOfYearStr;
            toDate = lastDayOfYearStr;

            Instant localFirstDayOfYear = new Instant(firstDayOfYearStr);
            Instant localLastDayOfYear = new Instant(lastDayOfYearStr);
            localFirstDayOfYear.toDateTime();
            localLastDayOfYear.toDateTime();

            ReadableInstant jodaCal = new DateTime();
            jodaCal.getChronology().dayOfWeek().get(jodaCal.getMillis());

            // && binds tighter than ||, so the monthly branch runs on the month's last day, or on
            // a Saturday with exactly 7 days left, such as Saturday the 24th of a 31-day month.
            if (currentDay == lastDayWeek && currentDay == remainingDaysInMonth || remainingDaysInMonth == 0) {
                // Monthly summary
                DateTime previousMonthStart = new DateTime(jodaToday.minusMonths(1));
                DateTime previousMonthEnd = new DateTime(jodaToday.dayOfMonth().withMinimumValue());
                fromDate = previousMonthStart.getYear() + "-" + previousMonthStart.getMonthOfYear() + "-1";
                toDate = previousMonthEnd.getYear() + "-" + previousMonthEnd.getMonthOfYear() + "-" + (previousMonthEnd.getDayOfMonth() - 1);
                dateRanges = buildDateRanges(2);
                periodType = 2;
            } else if (currentDay == lastDayWeek) {
                // Weekly summary
                DateTime previousWeekStart = new DateTime(jodaToday.minusWeeks(0));
                fromDate = previousWeekStart.getYear() + "-" + previousWeekStart.getMonthOfYear() + "-" + previousWeekStart.withDayOfWeek(1).getDayOfMonth();
                toDate = previousWeekStart.getYear() + "-" + previousWeekStart.getMonthOfYear() + "-" + previousWeekStart.withDayOfWeek(7).getDayOfMonth();
                // buildDateRanges(1) uses Joda's Monday-to-Sunday week, so on this Saturday the
                // current range runs through tomorrow.
                dateRanges = buildDateRanges(1);
                periodType = 1;
            } else {
                // Daily summary
                fromDate = jodaToday.getYear() + "-" + jodaToday.getMonthOfYear() + "-" + jodaToday.getDayOfMonth();
                toDate = jodaToday.getYear() + "-" + jodaToday.getMonthOfYear() + "-" + jodaToday.getDayOfMonth();
                periodType = 0;
                dateRanges = buildDateRanges(0);
            }

            db = new DatabaseHelper(context);
            // Row 1 supplies the session whose token authorizes the request. A null session makes
            // doInBackground throw and leave response null.
            session = db.getDeveloper(1);

            billRecords = new ArrayList<>();

            // If buildDateRanges produced fewer than four entries, the first failing get leaves
            // that bound and the ones after it null.
            try {
                currentFrom = dateRanges.get(0);
                currentTo = dateRanges.get(1);
                previousFrom = dateRanges.get(2);
                previousTo = dateRanges.get(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            Log.e("Finance Data", currentFrom + currentTo + previousFrom + previousTo);
            try {
                // All values are sent as form fields. insightType is always 0 and deptId stays
                // empty, so the period is conveyed only by the four dates.
                HashMap<String, String> postData = new HashMap<>();
                postData.put("token", session.token);
                postData.put("insightType", "0");
                postData.put("fromCurrent", currentFrom);
                postData.put("toCurrent", currentTo);
                postData.put("fromPrevious", previousFrom);
                postData.put("toPrevious", previousTo);
                postData.put("deptId", deptId);

                ApiClient api = new ApiClient();
                // Any exception leaves response null, which onPostExecute treats like an empty
                // reply.
                response = api.post(AppUtils.dailyInsightUrl, postData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Runs on the main thread, so the toasts and notify are issued from there.
            super.onPostExecute(aVoid);

            try {
                if (response != null && !response.equals("")) {
                    handleBillResponse(response, periodType);
                    // handleBillResponse clears mainText first and sets it only through
                    // updateSummaryText. Null here means no summary was produced: the code was
                    // rejected, a field was missing or the JSON was malformed.
                    if (mainText == null) {
                        return;
                    }

                    NotificationManager mNotificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    Notification mBuilder = new Notification();
                    mBuilder = buildNotification();

                    mBuilder.defaults |= Notification.DEFAULT_LIGHTS;
                    mBuilder.defaults |= Notification.DEFAULT_VIBRATE;
                    mBuilder.defaults |= Notification.DEFAULT_SOUND;
                    mBuilder.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

                    // Fixed id 0, so each summary replaces the previous one, while the offline
                    // reminders use ids from 1000 up.
                    mNotificationManager.notify(
                            0 /* ID of notification */,
                            mBuilder
                    );
                } else {
                    Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Expects a JSON object with an integer code and the arrays currentBillData and
     * previousBillList, whose items carry an integer billTotalAmount. A missing key or malformed
     * JSON throws into the catch below, which leaves mainText null and shows no toast.
     */
    public static void handleBillResponse(String response, int periodType) {
        JSONObject obj = null;
        mainText = null;
        try {
            if (response == null || response.equals("")) {
                Toast toast = Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }

            obj = new JSONObject(response);
            // Success is decided by the code field in the body, not the HTTP status. Any value
            // other than 200 shows a toast and leaves mainText null, so no summary is posted.
            if (obj.getInt("code") != HttpsURLConnection.HTTP_OK) {
                Toast toast = Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            // Each summary counts its own bills: totals of an earlier alarm are not carried over.
            currentTotal = 0;
            previousTotal = 0;
            // Both arrays are read before any summing, so a missing array ends parsing with both
            // totals still 0.
            JSONArray obj2 = obj.getJSONArray("previousBillList");
            JSONArray obj1 = obj.getJSONArray("currentBillData");
            ArrayList<BillInfo> billData = new ArrayList<>();
            if (obj1.length() != 0) {


                for (int i = 0; i < obj1.length(); i++) {
                    JSONObject viewTestRates = obj1.getJSONObject(i);

                    // getInt truncates a fractional amount, so 99.9 adds 99.
                    currentTotal += viewTestRates.getInt("billTotalAmount");

                }
            }

            if (obj2.length() > 0) {

                for (int i = 0; i < obj2.length(); i++) {
                    JSONObject viewTestRates = obj2.getJSONObject(i);

                        previousTotal += viewTestRates.getInt("billTotalAmount");
                }
            }

            // Reached only on code 200, after both sums succeed.
            updateSummaryText(periodType);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes mainText, subText and imageResource for period 0, 1 or 2 and records the period
     * through dataStore as 0, 3 or 4. Any other period leaves mainText null. Example for period 0
     * with 1200 against 1000: mainText ends in Rs.1200.0, and subText reads "20.0% more than
     * yesterday" with the up arrow.
     */
    public static void updateSummaryText(int periodType) {
        if (periodType == 0) {
            mainText = "Today's Total Billing is of Rs." + currentTotal;
            dataStore.setDashboardInsightPreference(0);
            // A percentage needs both totals to be nonzero and different. Equal totals, including
            // both 0, take the same-as branch. When exactly one total is 0, as with 500 today
            // against 0 yesterday, subText is empty and imageResource keeps its earlier value.
            if (currentTotal != 0 && previousTotal != 0 && currentTotal != previousTotal) {
                computePercentChange(currentTotal, previousTotal);
                if (currentTotal > previousTotal) {
                    subText = percentChange + "% more than yesterday";
                    imageResource = R.drawable.ic_up;
                } else if (previousTotal > currentTotal) {
                    subText = percentChange + "% less than yesterday";
                    imageResource = R.drawable.ic_down;
                }
            } else if (currentTotal == previousTotal) {
                subText = "same as yesterday";
                imageResource = R.drawable.ic_trending_flat_grey;
            } else {
                subText = "";
            }
        } else if (periodType == 1) {
            mainText = "This Week's Billing is of Rs." + currentTotal;
            dataStore.setDashboardInsightPreference(3);
            // Same comparison as the daily case, worded against last week.
            if (currentTotal != 0 && previousTotal != 0 && currentTotal != previousTotal) {
                computePercentChange(currentTotal, previousTotal);
                if (currentTotal > previousTotal) {
                    subText = percentChange + "% more than last week";
                    imageResource = R.drawable.ic_up;
                } else if (previousTotal > currentTotal) {
                    subText = percentChange + "% less than last week";
                    imageResource = R.drawable.ic_down;
                }
            } else if (currentTotal == previousTotal) {
                subText = "same as last week";
                imageResource = R.drawable.ic_trending_flat_grey;
            } else {
                subText = "";
            }

        } else if (periodType == 2) {
            mainText = "This Month's Total Billing is of Rs." + currentTotal;
            dataStore.setDashboardInsightPreference(4);
            // Same comparison as the daily case, worded against last month.
            if (currentTotal != 0 && previousTotal != 0 && currentTotal != previousTotal) {
                computePercentChange(currentTotal, previousTotal);
                if (currentTotal > previousTotal) {
                    subText = percentChange + "% more than last month";
                    imageResource = R.drawable.ic_up;
                } else if (previousTotal > currentTotal) {
                    subText = percentChange + "% less than last month";
                    imageResource = R.drawable.ic_down;
                }
            } else if (currentTotal == previousTotal) {
                subText = "same as last month";
                imageResource = R.drawable.ic_trending_flat_grey;
            } else {
                subText = "";
            }
        }
    }
}
