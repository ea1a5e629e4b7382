/*
 * Receives results sent back through a ResultReceiver. When the result code is 1, it sets the
 * dashboard activity's result to RESULT_OK with the intent captured at construction; any other
 * code changes nothing.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cyvitia.dashboard;

public class DashboardResultReceiver extends ResultReceiver{

    public final dashboard dashboard;
    public final Intent intent;
    public DashboardResultReceiver(final dashboard dashboard, Handler handler, Intent data) {
        super(handler);
        this.dashboard = dashboard;
        this.intent = data;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (resultCode == 1) {

            dashboard.setResult(Activity.RESULT_OK, intent);
        }
    }
}
