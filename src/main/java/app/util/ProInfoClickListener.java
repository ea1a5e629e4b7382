/*
 * Click handler for the pro info row that takes no action and keeps no state.
 */
package app.util;

import android.view.View;

public class ProInfoClickListener implements View.OnClickListener {
    public ProInfoClickListener(DashboardNavigation dashboard) {
    }

    @Override
    public void onClick(View v) {
    }
}
