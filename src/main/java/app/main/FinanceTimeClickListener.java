/*
 * Passes every tap straight to the static SettingsActivity.showTimePicker, giving it the activity
 * received at construction. The listener keeps no other state.
 */
package app.main;

import android.view.View;

import com.cyvitia.SettingsActivity;

/**
 * Finance row of the dashboard preferences: opens the time picker for the daily finance
 * notification.
 */
public class FinanceTimeClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public FinanceTimeClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SettingsActivity.showTimePicker(activity);
    }
}
