/*
 * Handles the finance row of the drawer on the finance screen itself. It only closes the drawer
 * with animation, so no screen starts and the back stack is left as it is.
 */
package app.dashboard.clicks;

import android.view.View;

import com.cyvitia.MultiCentre.Finance_Multicentre;

/**
 * The finance row of the multi-centre drawer, tapped on the finance screen itself: only closes
 * the drawer.
 */
public class FinanceClickListener implements View.OnClickListener {
    public final Finance_Multicentre centre;

    @Override
    public void onClick(View view) {
        centre.drawerLayout.closeDrawer(centre.navLayout, true);
    }

    public FinanceClickListener(Finance_Multicentre centre) {
        this.centre = centre;
    }
}
