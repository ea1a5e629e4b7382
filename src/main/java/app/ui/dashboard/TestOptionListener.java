/*
 * Adds one Test card to Daily_Insight_Activity when its row is tapped. It saves the card to the
 * database, appends it to the shared cards list, refreshes the adapter and closes the dialog.
 */
package app.ui.dashboard;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.daily_insight.Daily_Insight_Activity;

import app.ui.DailyInsight;

/**
 * Row "Test" of the add-card dialog: adds a Test card (type 1) at the end of the daily
 * insight list and saves it.
 */
public class TestOptionListener implements View.OnClickListener {

    public final Daily_Insight_Activity activity;
    public final Dialog dialog;

    public TestOptionListener(Daily_Insight_Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        DailyInsight card = new DailyInsight();
        card.insightType = 1;
        // Zero-based end slot: with four cards present, the new one gets position 4.
        card.insightPosition = activity.cards.size();
        activity.database.insertDashboardInsight(card);
        activity.cards.add(card);
        // the next bind reads the cards back from the table, with the id the new row got
        activity.adapter.needsReload = 0;
        activity.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
