package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.CentreDetailActivity;

/**
 * Starts the returned intent for a result, so the reply comes back to the activity tagged with
 * placePickerRequest.
 */
public class CentrePlacePickerListener implements View.OnClickListener{
    public final CentreDetailActivity activity;

    public CentrePlacePickerListener(CentreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new d.g.b.a.o.a.c.a().a(activity);
            activity.startActivityForResult(intent, activity.placePickerRequest);
        } catch (d.g.b.a.i.e_2 | d.g.b.a.i.d_2 e) {
            // Picker unavailable: nothing is opened
        }
    }
}
