/*
 * Removes the row view captured at construction from the activity's inflateContainer when clicked.
 * The clicked view itself is ignored, so the button can sit anywhere inside that row.
 */
package app.ui;

import android.view.View;

import com.cyvitia.CentreTimingActivity;

public class CentreTimingRemoveClickListenerTwo implements View.OnClickListener {
    public final CentreTimingActivity activity;
    public final View view;

    public CentreTimingRemoveClickListenerTwo(CentreTimingActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        activity.inflateContainer.removeView(view);
    }
}
