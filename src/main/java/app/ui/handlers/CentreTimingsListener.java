/*
 * Logs a Centre Details analytics event, tagged with the user's name under Centre Timings, then
 * opens the centre timings screen. The event is always logged before the screen starts.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.cyvitia.CentreTimingActivity;
import com.cyvitia.DrawerOptionActivities.CentreDetailActivity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class CentreTimingsListener implements View.OnClickListener {
    public final CentreDetailActivity activity;

    public CentreTimingsListener(CentreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Answers analytics = Answers.getInstance();
        CustomEvent event = new CustomEvent("Centre Details");
        event.putCustomAttribute("Centre Timings", activity.userName);
        analytics.logCustom(event);
        // The activity is the Intent's context, so the timings screen opens on top of the centre
        // details screen.
        activity.startActivity(new Intent(activity, CentreTimingActivity.class));
    }
}
