/*
 * Lets the user pick a time of day and schedules AlarmReceiverP to run daily at that time: the
 * button opens a time picker, whose listener finds the next occurrence of the chosen time and
 * registers the alarm.
 */
package com.cyvitia.androidTime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.R;

import app.db.DatabaseHelper;

import java.util.Calendar;

public class AndroidTimeP extends AppCompatActivity
{
	public Context context;
	public TimePickerDialog timePicker;
	public TextView alarmPrompt;
	public Button startButton;

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_android_time_p);
		// Status bar colouring needs API 21, the level where setStatusBarColor exists.
		if (Build.VERSION.SDK_INT >= 21)
		{
			Window window = this.getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.blue_900));
		}
		context = this;
		new DatabaseHelper(this);
		alarmPrompt = (TextView) this.findViewById(R.id.alarmprompt);

		startButton = (Button) findViewById(R.id.startSetDialog);

		startButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				alarmPrompt.setText("");
				showDialog();
			}
		});
	}

	public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener()
	{
		public void onTimeSet(TimePicker view, int hourOfDay,
							  int minute)
		{
			Calendar now = Calendar.getInstance();
			Calendar cal = (Calendar) now.clone();
			cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal.set(Calendar.MINUTE, minute);
			// Seconds and milliseconds are set to 1, so picking 9:00 fires at 9:00:01.001.
			cal.set(Calendar.SECOND, 01);
			cal.set(Calendar.MILLISECOND, 01);
			// if time has passed, choose next day to start alarm
			if (cal.compareTo(now) <= 0) cal.add(Calendar.DATE, 1);
			// Minutes are printed unpadded, so 9:05 shows as 9:5.
			alarmPrompt.setText("\n\n***\nAlarm is set@ " + cal.getTime().getHours() + ":" +
					cal.getTime().getMinutes() + "\n***\n");

			// intent to receive alert
			Intent intent = new Intent(getBaseContext(), AlarmReceiverP.class);
			// Request code 0 and no flags give the same PendingIntent each time, so setRepeating
			// replaces the one-shot alarm from set and any time chosen earlier, leaving one alarm
			// that repeats daily from cal.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 0, intent, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY, pendingIntent);
		}
	};

	public void showDialog()
	{

		Calendar cal = Calendar.getInstance();

		// The picker starts at the current time and uses 12-hour mode because the last argument is
		// false.
		timePicker = new TimePickerDialog(this, timeSetListener, cal
				.get(Calendar.HOUR_OF_DAY), cal
				.get(Calendar.MINUTE), false);

		timePicker.setTitle("Set Alarm Time");

		timePicker.show();
	}
}
