/*
 * Handles a broadcast, scheduled daily by AndroidTimeP, that turns the user's billing totals into
 * a notification. Offline, it only posts a reminder to connect; online, for users whose stored
 * role flags mark them as doctor or finance manager, it starts BillingSummaryTask. The task picks
 * a daily, weekly or monthly period from today's date and gets four UTC bounds from
 * buildDateRanges. It posts them to the insight endpoint in the background, then sums the bills
 * with parseBillTotal, which fills the comparison text through buildComparisonText and
 * computePercentChange. These steps share static fields, so appContext must be set in onReceive
 * before the task starts.
 */
package com.cyvitia.androidTime;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.cyvitia.R;
import com.cyvitia.daily_insight.Daily_Insight_Activity;

import app.db.DatabaseHelper;
import app.ui.BillInfo;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;

import org.joda.time.DateTime;
import org.joda.time.Instant;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.ReadableInstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmReceiverP extends BroadcastReceiver
{
	public SharedPreferences prefs;
	public int doctorFlag;
	public int financeManagerFlag;

	/**
	 * Static so the nested static task and the static helpers can reach the context and the last
	 * computed totals; each run overwrites them.
	 */
	public static Context appContext;
	public static boolean isTablet;
	public static ArrayList<BillInfo> entries;
	public static ArrayList<String> dateRanges;
	public static double previousTotal;
	public static double currentTotal;
	public static double changePercent;
	public static String comparisonText;
	public static DateTime today;
	public static String startDate;
	public static String endDate;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Without a network the task is not started at all; the user gets a notification that
		// opens Daily_Insight_Activity instead.
		if (AppUtils.isNetworkAvailable(context) == false)
		{
			Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			Intent i = new Intent(context, Daily_Insight_Activity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT makes every notification in this class share
			// one PendingIntent, whose extras are replaced by the latest one.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null);
			builder.setSmallIcon(R.drawable.ic_stat_notify);
			builder.setContentTitle(context.getResources().getString(R.string.app_name));
			builder.setContentText("Please connect internet to view Today's Billing Status ");
			builder.setSound(sound);
			builder.setAutoCancel(true);
			builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_new_));
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			Notification notification = builder.build();

			NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

			// nextInt(8999) yields 0 to 8998, so the ID falls in 1000 to 9998 and a new
			// notification usually does not replace an earlier one.
			int NOTIFICATION_ID = new Random().nextInt(8999) + 1000;
			notificationManager.notify(NOTIFICATION_ID, notification);
		}
		else
		{
			appContext = context;
			prefs = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
			// isDoctor defaults to 1 when the key is missing, so the summary task still runs for a
			// user whose role was never stored.
			doctorFlag = prefs.getInt("isDoctor", 1);
			financeManagerFlag = prefs.getInt("isFinanceManager", 0);
			if (doctorFlag == 1 || financeManagerFlag == 1)
			{
				// AsyncTask runs onPreExecute here on the calling thread, then doInBackground on a
				// worker thread, then onPostExecute on the main thread.
				new BillingSummaryTask().execute();
			}
			isTablet = context.getResources().getBoolean(R.bool.isTablet);
			context.getResources().getBoolean(R.bool.isPortrait);
		}
	}

	/**
	 * Its fields carry state from onPreExecute through doInBackground to onPostExecute: the chosen
	 * period, the four date bounds and the raw response.
	 */
	public static class BillingSummaryTask extends AsyncTask<Void, Void, Void>
	{
		public double total = 0;
		public String responseJson;
		public DatabaseHelper dbHelper;
		public UserSession session;
		public int insightType = 0;
		public String deptId = "";
		public String fromCurrent;
		public String toCurrent;
		public String fromPrevious;
		public String toPrevious;

		@Override
		public void onPreExecute()
		{
			Calendar now = Calendar.getInstance();
			DateTime dateTime = new DateTime();
			now.getFirstDayOfWeek();
			// Calendar numbers the days from Sunday as 1 to Saturday as 7, so weekEndDay is 7 and
			// the weekly branch below runs on Saturdays.
			int weekEndDay = now.getActualMaximum(Calendar.DAY_OF_WEEK);
			int currentDayOfTheWeek = now.get(Calendar.DAY_OF_WEEK);
			int currentDayOfTheMonth = now.get(Calendar.DAY_OF_MONTH);
			// Field 5 is Calendar.DATE, so monthendDay is the length of this month; on the 30th of
			// a 31-day month daysLeftInMonth is 1.
			int monthendDay = now.getActualMaximum(5);
			int daysLeftInMonth = monthendDay - currentDayOfTheMonth;
			int mCurrentYear = Integer.valueOf(now.get(Calendar.YEAR));
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, mCurrentYear);
			cal.set(Calendar.MONTH, 0);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			Date firstDayOfYear = cal.getTime();
			cal.set(Calendar.YEAR, mCurrentYear);
			cal.set(Calendar.MONTH, 11);
			cal.set(Calendar.DAY_OF_MONTH, 31);
			Date lastDayOfYear = cal.getTime();

			SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			String firstDayOfYearMonthAndDay = dateFormatGmt.format(firstDayOfYear);
			String lastDayOfYearMonthAndDay = dateFormatGmt.format(lastDayOfYear);

			// These year bounds are formatted in the device's zone; every branch below replaces
			// startDate and endDate.
			startDate = firstDayOfYearMonthAndDay;
			endDate = lastDayOfYearMonthAndDay;

			Instant firstDate = new Instant(startDate);
			Instant lastDate = new Instant(endDate);

			firstDate.toDateTime();
			lastDate.toDateTime();
			ReadableInstant current = new DateTime();
			current.getChronology().dayOfWeek().get(current.getMillis());

			ArrayList<String> defaultArray;
			// The monthly summary wins on the last day of the month, or on a Saturday exactly
			// seven days before it; otherwise a Saturday gives the weekly summary and any other
			// day the daily one. The insightType stored here later selects the notification
			// wording.
			if ((currentDayOfTheWeek == weekEndDay && currentDayOfTheWeek == daysLeftInMonth) || daysLeftInMonth == 0)
			{
				AbstractDateTime firstday = new DateTime(dateTime.minusMonths(1));
				int firstYear = firstday.getYear();
				int firstMonth = firstday.getMonthOfYear();
				String start = firstYear + "-" + firstMonth + "-" + 1;
				startDate = start;

				AbstractDateTime endday = new DateTime(dateTime.dayOfMonth().withMinimumValue());
				int endYear = endday.getYear();
				int endMonth = endday.getMonthOfYear();
				int endDay = endday.getDayOfMonth();
				String end = endYear + "-" + endMonth + "-" + (endDay - 1);
				endDate = end;

				defaultArray = buildDateRanges(2);

				insightType = 2;
			}
			else if (currentDayOfTheWeek == weekEndDay)
			{
				DateTime weekStart = new DateTime(dateTime.minusWeeks(0));
				startDate = weekStart.getYear() + "-" + weekStart.getMonthOfYear() + "-" + weekStart.withDayOfWeek(1).getDayOfMonth();
				endDate = weekStart.getYear() + "-" + weekStart.getMonthOfYear() + "-" + weekStart.withDayOfWeek(7).getDayOfMonth();
				defaultArray = buildDateRanges(1);
				insightType = 1;
			}
			else
			{
				int startyear = dateTime.getYear();
				int startmonth = dateTime.getMonthOfYear();
				int startday = dateTime.getDayOfMonth();
				startDate = endDate = startyear + "-" + startmonth + "-" + startday;

				insightType = 0;
				defaultArray = buildDateRanges(0);
			}
			// dbHelper is kept for onPostExecute, which records the shown insight; the session
			// from getDeveloper(1) supplies the request token.
			dbHelper = new DatabaseHelper(appContext);
			session = dbHelper.getDeveloper(1);
			entries = new ArrayList<>();

			// buildDateRanges returns its strings in the order current from, current to, previous
			// from, previous to; if its parsing failed the list is empty, get throws, and the
			// bounds stay null.
			try
			{
				fromCurrent = defaultArray.get(0);
				toCurrent = defaultArray.get(1);
				fromPrevious = defaultArray.get(2);
				toPrevious = defaultArray.get(3);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public Void doInBackground(Void... params)
		{
			Log.e("Finance Data", fromCurrent + toCurrent + fromPrevious + toPrevious);

			try
			{
				final HashMap<String, String> nameValuePairs = new HashMap<>();
				nameValuePairs.put("token", session.token);
				// insightType is sent as the fixed string "0" whatever period was chosen; the
				// periods differ only in the four date bounds.
				nameValuePairs.put("insightType", "0");
				nameValuePairs.put("fromCurrent", fromCurrent);
				nameValuePairs.put("toCurrent", toCurrent);
				nameValuePairs.put("fromPrevious", fromPrevious);
				nameValuePairs.put("toPrevious", toPrevious);
				nameValuePairs.put("deptId", deptId);

				ApiClient apiClient = new ApiClient();
				// Any failure, including a null session, is caught below and leaves responseJson
				// null, which onPostExecute reports with a toast.
				responseJson = apiClient.post(AppUtils.dailyInsightUrl, nameValuePairs);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			try
			{
				// A null or empty body means the request failed or returned nothing.
				if (responseJson != null && !responseJson.equals(""))
				{
					// parseBillTotal also sets comparisonText as a side effect. When the response
					// code is not 200, comparisonText is left empty.
					total = parseBillTotal(responseJson, insightType);
					// Each period has its own text, position extra and dashboard preference: daily
					// uses position 0 and preference 0, monthly position 0 and preference 4,
					// weekly position 2 and preference 3.
					if (insightType == 0)
					{
						Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

						Intent i;

						if (isTablet == true)
						{
							i = new Intent(appContext, Daily_Insight_Activity.class);
						}
						else
						{
							i = new Intent(appContext, Daily_Insight_Activity.class);
						}
						i.putExtra("position", 0);
						i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

						NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, null);
						builder.setSmallIcon(R.drawable.ic_stat_notify);
						builder.setContentTitle(appContext.getResources().getString(R.string.app_name));
						// Concatenating the double keeps the decimal point, so a total of 1500
						// reads "Rs.1500.0".
						builder.setContentText("Today's Total Billing is of Rs." + total);
						builder.setSubText(comparisonText);
						builder.setSound(sound);
						builder.setAutoCancel(true);
						builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
						builder.setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.logo_new_));
						builder.setAutoCancel(true);
						builder.setContentIntent(pendingIntent);
						Notification notification = builder.build();

						NotificationManager notificationManager = (NotificationManager) appContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

						int NOTIFICATION_ID = new Random().nextInt(8999) + 1000;
						notificationManager.notify(NOTIFICATION_ID, notification);

						dbHelper.setDashboardInsightPreference(0);
					}
					else if (insightType == 2)
					{
						Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

						Intent i;

						if (isTablet == true)
						{
							i = new Intent(appContext, Daily_Insight_Activity.class);
						}
						else
						{
							i = new Intent(appContext, Daily_Insight_Activity.class);
						}
						i.putExtra("position", 0);
						i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

						NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, null);
						builder.setSmallIcon(R.drawable.ic_stat_notify);
						builder.setContentTitle(appContext.getResources().getString(R.string.app_name));
						builder.setContentText("This Month's Total Billing is of Rs." + total);
						builder.setSubText(comparisonText);
						builder.setSound(sound);
						builder.setAutoCancel(true);
						builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
						builder.setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.logo_new_));
						builder.setAutoCancel(true);
						builder.setContentIntent(pendingIntent);
						Notification notification = builder.build();

						NotificationManager notificationManager = (NotificationManager) appContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

						int NOTIFICATION_ID = new Random().nextInt(8999) + 1000;
						notificationManager.notify(NOTIFICATION_ID, notification);

						dbHelper.setDashboardInsightPreference(4);
					}
					else
					{
						Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

						Intent i;

						if (isTablet == true)
						{
							i = new Intent(appContext, Daily_Insight_Activity.class);
						}
						else
						{
							i = new Intent(appContext, Daily_Insight_Activity.class);
						}
						i.putExtra("position", 2);
						i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

						NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, null);
						builder.setSmallIcon(R.drawable.ic_stat_notify);
						builder.setContentTitle(appContext.getResources().getString(R.string.app_name));
						builder.setContentText("This Week's Billing is of Rs." + total);
						builder.setSubText(comparisonText);
						builder.setSound(sound);
						builder.setAutoCancel(true);
						builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
						builder.setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.logo_new_));
						builder.setAutoCancel(true);
						builder.setContentIntent(pendingIntent);
						Notification notification = builder.build();

						NotificationManager notificationManager = (NotificationManager) appContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

						int NOTIFICATION_ID = new Random().nextInt(8999) + 1000;
						notificationManager.notify(NOTIFICATION_ID, notification);

						dbHelper.setDashboardInsightPreference(3);
					}
				}
				else
				{
					// onPostExecute runs on the main thread, which is what allows a toast here.
					Toast.makeText(appContext, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns currentTotal, the sum of this response's current bills.
	 */
	public static double parseBillTotal(String rawResponse, int insightType)
	{
		// Totals and text are reset first, so a failed or non-200 response yields 0 and an empty
		// comparison rather than the previous run's values.
		currentTotal = 0;
		previousTotal = 0;
		comparisonText = "";

		try
		{
			if (rawResponse == null || rawResponse.equals(""))
			{
				Toast.makeText(appContext, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
			}
			else
			{
				JSONObject jsonObject = new JSONObject(rawResponse);
				// getInt throws if code is missing or not numeric, and the catch below then
				// returns the current total, still 0.
				if (jsonObject.getInt("code") == 200)
				{
					currentTotal = 0;
					previousTotal = 0;
					JSONArray previousBillData = jsonObject.getJSONArray("previousBillList");
					JSONArray currentBillData = jsonObject.getJSONArray("currentBillData");

					ArrayList<BillInfo> entries = new ArrayList<>();

					if (currentBillData.length() != 0)
					{
						for (int i = 0; i < currentBillData.length(); i++)
						{
							JSONObject billObject = currentBillData.getJSONObject(i);

							// getInt takes each amount as an int, dropping any fraction; amounts
							// 100 and 250 give currentTotal 350.0.
							currentTotal += (double) billObject.getInt("billTotalAmount");
						}
					}


					if (previousBillData.length() > 0)
					{
						for (int i = 0; i < previousBillData.length(); i++)
						{
							JSONObject billObject = previousBillData.getJSONObject(i);

							previousTotal += (double) billObject.getInt("billTotalAmount");
						}
					}
					// The comparison runs only after both sums are complete, since it reads the
					// static totals.
					buildComparisonText(insightType);
				}
				else
				{
					Toast.makeText(appContext, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
				}
			}

			return currentTotal;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return currentTotal;
	}

	/**
	 * Builds four bounds as year-month-day strings in the device's zone, then parses and reformats
	 * them as UTC strings; a day or month outside its range, such as day 0, is rolled over by
	 * SimpleDateFormat's default lenient parsing.
	 */
	public static ArrayList<String> buildDateRanges(int insightType)
	{
		today = new DateTime();
		dateRanges = new ArrayList<>();
		String fromDateCurrent = null;
		String toDateCurrent = null;
		String fromDatePrevious = null;
		String toDatePrevious = null;
		if (insightType == 0)
		{
			fromDateCurrent = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();
			toDateCurrent = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();
			// On the 1st the previous day is day 0, which lenient parsing turns into the last day
			// of the prior month.
			fromDatePrevious = today.getYear() + "-" + today.getMonthOfYear() + "-" + (today.getDayOfMonth() - 1);
			toDatePrevious = today.getYear() + "-" + today.getMonthOfYear() + "-" + (today.getDayOfMonth() - 1);

		}
		else if (insightType == 1)
		{
			DateTime current = new DateTime();
			DateTime currentStart = new DateTime(current.minusWeeks(0));
			// Joda numbers Monday as 1 and Sunday as 7, so these are the day numbers of this
			// week's Monday and Sunday; a smaller Sunday number means the week began in the
			// previous month.
			int startDay = currentStart.withDayOfWeek(1).getDayOfMonth();
			int endDay = currentStart.withDayOfWeek(7).getDayOfMonth();
			if (endDay < startDay)
			{
				// In January the month becomes 0, which lenient parsing reads as December of the
				// year before.
				fromDateCurrent = currentStart.getYear() + "-" + (currentStart.getMonthOfYear() - 1) + "-" + currentStart.withDayOfWeek(1).getDayOfMonth();
			}
			else
			{
				fromDateCurrent = currentStart.getYear() + "-" + currentStart.getMonthOfYear() + "-" + currentStart.withDayOfWeek(1).getDayOfMonth();
			}
			toDateCurrent = currentStart.getYear() + "-" + currentStart.getMonthOfYear() + "-" + currentStart.withDayOfWeek(7).getDayOfMonth();

			DateTime previousStart = new DateTime(current.minusWeeks(1));
			int startDayP = previousStart.withDayOfWeek(1).getDayOfMonth();
			int endDayP = previousStart.withDayOfWeek(7).getDayOfMonth();
			if (endDayP < startDayP)
			{
				// Here the Monday's own year and month are read, so a previous week that crosses a
				// month keeps its true start.
				fromDatePrevious = previousStart.withDayOfWeek(1).getYear() + "-" + previousStart.withDayOfWeek(1).getMonthOfYear() + "-" + previousStart.withDayOfWeek(1).getDayOfMonth();
			}
			else
			{
				fromDatePrevious = previousStart.getYear() + "-" + previousStart.getMonthOfYear() + "-" + previousStart.withDayOfWeek(1).getDayOfMonth();
			}
			toDatePrevious = previousStart.withDayOfWeek(7).getYear() + "-" + previousStart.withDayOfWeek(7).getMonthOfYear() + "-" + previousStart.withDayOfWeek(7).getDayOfMonth();
		}
		else if (insightType == 2)
		{
			// The monthly current period runs from the 1st of this month through today.
			fromDateCurrent = today.getYear() + "-" + today.getMonthOfYear() + "-" + 1;
			toDateCurrent = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();

			DateTime last = new DateTime();
			AbstractDateTime startLast = new DateTime(last.minusMonths(1));
			fromDatePrevious = startLast.getYear() + "-" + startLast.getMonthOfYear() + "-" + 1;

			// withMinimumValue gives the 1st of this month; its day 1 minus 1 is day 0, the last
			// day of the previous month after lenient parsing, so the previous period covers the
			// whole last month.
			AbstractDateTime lastLast = new DateTime(last.dayOfMonth().withMinimumValue());
			toDatePrevious = lastLast.getYear() + "-" + lastLast.getMonthOfYear() + "-" + (lastLast.getDayOfMonth() - 1);

		}

		try
		{
			// Start bounds take 00:00:00 and end bounds 23:59:59, so each period covers whole days
			// in the device's zone.
			Date currentFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fromDateCurrent.concat(" 00:00:00"));
			Date currentTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(toDateCurrent.concat(" 23:59:59"));
			Date previousFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fromDatePrevious.concat(" 00:00:00"));
			Date previousTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(toDatePrevious.concat(" 23:59:59"));

			// Formatting in UTC shifts each bound by the device's offset; at UTC+5:30 a local
			// midnight start prints as 18:30:00 on the day before, with a literal Z.
			TimeZone tz = TimeZone.getTimeZone("UTC");
			SimpleDateFormat fromDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			fromDateFormat.setTimeZone(tz);

			dateRanges.add(fromDateFormat.format(currentFrom));
			dateRanges.add(fromDateFormat.format(currentTo));
			dateRanges.add(fromDateFormat.format(previousFrom));
			dateRanges.add(fromDateFormat.format(previousTo));

		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return dateRanges;
	}

	/**
	 * Callers pass a nonzero past value; the result goes to the static changePercent instead of
	 * being returned.
	 */
	public static void computePercentChange(double presentValue, double pastValue)
	{
		// This is the size of the change as a percentage of past; the arrow gives the direction.
		// For example, 1500 against 1000 gives 50.0, and the text reads "50.0% ↑".
		double division = Math.abs(presentValue - pastValue) * 100 / pastValue;
		// Keeping only the text before the decimal point truncates the percentage: 1234 against
		// 1000 gives 23.4, stored as 23.0.
		String[] val = String.valueOf(division).split("\\.");
		changePercent = Double.parseDouble(val[0]);
	}

	/**
	 * Reads the static totals set by parseBillTotal and writes comparisonText; the three period
	 * branches differ only in the word used, and any other itype leaves the text unchanged.
	 */
	public static void buildComparisonText(int itype)
	{
		if (itype == 0)
		{
			// A percentage needs both totals nonzero and different; equal totals, including both
			// zero, read as the same, and a zero total against a nonzero one gives empty text. For
			// example, 800 against 1000 gives 20.0 and "20.0% ↓ than yesterday".
			if (currentTotal != 0 && previousTotal != 0 && currentTotal != previousTotal)
			{
				computePercentChange(currentTotal, previousTotal);
				if (currentTotal > previousTotal)
				{
					comparisonText = changePercent + "% \u2191 than yesterday";
				}
				else if (previousTotal > currentTotal)
				{
					comparisonText = changePercent + "% \u2193 than yesterday";
				}
			}
			else if (currentTotal == previousTotal)
			{
				comparisonText = "same as yesterday";
			}
			else
			{
				comparisonText = "";
			}
		}
		else if (itype == 1)
		{
			if (currentTotal != 0 && previousTotal != 0 && currentTotal != previousTotal)
			{
				computePercentChange(currentTotal, previousTotal);
				if (currentTotal > previousTotal)
				{
					comparisonText = changePercent + "% \u2191 than last week";
				}
				else if (previousTotal > currentTotal)
				{
					comparisonText = changePercent + "% \u2193 than last week";
				}
			}
			else if (currentTotal == previousTotal)
			{
				comparisonText = "same as last week";
			}
			else
			{
				comparisonText = "";
			}
		}

		else if (itype == 2)
		{
			if (currentTotal != 0 && previousTotal != 0 && currentTotal != previousTotal)
			{
				computePercentChange(currentTotal, previousTotal);
				if (currentTotal > previousTotal)
				{
					comparisonText = changePercent + "% \u2191 than last month";
				}
				else if (previousTotal > currentTotal)
				{
					comparisonText = changePercent + "% \u2193 than last month";
				}
			}
			else if (currentTotal == previousTotal)
			{
				comparisonText = "same as last month";
			}
			else
			{
				comparisonText = "";
			}
		}
	}
}
