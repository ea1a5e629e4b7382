/*
 * Consumes clicks on the drawer's blank row without any action or stored state.
 */
package app.util;

import android.view.View;

public class BlankClickListener implements View.OnClickListener {
    public BlankClickListener(DashboardNavigation dashboard) {
    }

    @Override
    public void onClick(View v) {
    }
}
