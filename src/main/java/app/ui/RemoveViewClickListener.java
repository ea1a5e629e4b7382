/*
 * Removes the view fixed at construction from the timing activity's inflateContainer when the
 * attached view is clicked.
 */
package app.ui;

import android.view.View;

import com.cyvitia.CentreTimingActivity;

public class RemoveViewClickListener implements View.OnClickListener{

    public final CentreTimingActivity activity ;
    public final View view;

    public RemoveViewClickListener(CentreTimingActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        activity.inflateContainer.removeView(view);
    }
}
