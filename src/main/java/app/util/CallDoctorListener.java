/*
 * Click handler that opens the phone dialer for one number picked by position from an array, then
 * logs a "Call doctor" analytics event. The tablet constructor wraps the menu controller's
 * activity in a new DashboardNavigation, so both paths launch from an Activity.
 */
package app.util;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class CallDoctorListener implements View.OnClickListener {
    public final DashboardNavigation activity;
    public final String[] phoneNumbers;
    public final int index;

    public CallDoctorListener(DashboardNavigation dashboardNavigation, String[] strArr, int i) {
        this.activity = dashboardNavigation;
        this.phoneNumbers = strArr;
        this.index = i;
    }

    /** The same for the tablet menu's contact list. */
    public CallDoctorListener(NavMenuController controller, String[] strArr, int i) {
        this(new DashboardNavigation(controller.activity), strArr, i);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent callIntent = new Intent("android.intent.action.VIEW");
        // Builds a tel: URI from the entry at index, so index must lie inside phoneNumbers or the
        // click throws; e.g. index 1 of {"111","222"} gives "tel:222".
        callIntent.setData(Uri.parse(new StringBuilder("tel:").append( this.phoneNumbers[index]).toString()));
        this.activity.activity.startActivity(callIntent);
        // Logged only after startActivity returns, so a failed launch records no event.
        Answers.getInstance().logCustom(new CustomEvent("Call doctor"));
    }
}
