/*
 * Setting this listener makes the view clickable, so even with an empty onClick the view consumes
 * taps instead of letting them through.
 */
package app.dashboard.clicks;

import android.view.View;

import com.cyvitia.MultiCentre.Finance_Multicentre;

/**
 * The blank part of the multi-centre drawer: takes the tap so that it does not reach the screen
 * under the drawer, and does nothing else.
 */
public class BlankClickListener implements View.OnClickListener {
    public final Finance_Multicentre centre;

    @Override
    public void onClick(View view) {
    }

    public BlankClickListener(Finance_Multicentre centre) {
        this.centre = centre;
    }
}
