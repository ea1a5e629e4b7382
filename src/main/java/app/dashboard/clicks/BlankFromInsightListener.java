/*
 * Consumes taps on the empty area of the daily insight drawer. The screen passed in is stored in
 * centre, but onClick ignores both it and the tapped view.
 */
package app.dashboard.clicks;

import android.view.View;

import com.cyvitia.MultiCentre.DailyInsight_Multicentre;

/**
 * The blank part of the multi-centre drawer on the daily insight: takes the tap so that it does
 * not reach the screen under the drawer, and does nothing else.
 */
public class BlankFromInsightListener implements View.OnClickListener {
    public final DailyInsight_Multicentre centre;

    @Override
    public void onClick(View view) {
    }

    public BlankFromInsightListener(DailyInsight_Multicentre centre) {
        this.centre = centre;
    }
}
