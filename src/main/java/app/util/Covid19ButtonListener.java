/*
 * Click handler that starts the Covid19 activity from the wrapped dashboard's activity, without
 * closing a drawer, logging analytics or finishing the current screen, so the caller stays on the
 * back stack.
 */
package app.util;

import android.content.Intent;
import android.view.View;

import com.cyvitia.covid19.Covid19;

/**
 * Click listener that opens the Covid 19 screen.
 */
public class Covid19ButtonListener implements View.OnClickListener {

    public final DashboardNavigation activity;

    public Covid19ButtonListener(DashboardNavigation activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.activity, Covid19.class);
        activity.activity.startActivity(intent);
    }
}
