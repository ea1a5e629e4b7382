/*
 * Same as the daily insight version, but for the dashboard. The stored centre is never read, and
 * the empty onClick leaves both the drawer and the screen unchanged.
 */
package app.dashboard.clicks;

import android.view.View;

import com.cyvitia.MultiCentre.Dashboard_MultiCentre;

/**
 * The blank part of the multi-centre drawer on the dashboard: takes the tap so that it does not
 * reach the screen under the drawer, and does nothing else.
 */
public class BlankListener implements View.OnClickListener {
    public final Dashboard_MultiCentre centre;

    @Override
    public void onClick(View view) {
    }

    public BlankListener(Dashboard_MultiCentre centre) {
        this.centre = centre;
    }
}
