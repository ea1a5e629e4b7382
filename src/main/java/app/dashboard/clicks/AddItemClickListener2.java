/*
 * Same flow as the type 0 listener but creates a type 1 tile: it copies the stored lab id, name
 * and token, appends the tile, writes it to the database, refreshes the adapter and closes the
 * picker.
 */
package app.dashboard.clicks;

import android.app.Dialog;
import android.view.View;

import app.ui.InsightItem;
import com.cyvitia.MultiCentre.DailyInsight_Multicentre;

public class AddItemClickListener2 implements View.OnClickListener {
    public final DailyInsight_Multicentre centre;
    public final Dialog dialog;

    @Override
    public void onClick(View view) {
        final InsightItem item = new InsightItem();
        // The index is taken before the add, so it equals the tile's own slot, for example 0 for
        // an empty list.
        item.insightPosition = centre.insights.size();
        item.insightType = 1;
        item.insightCount = centre.insightCount;
        // extraText1 is parsed on every tap, so text that is not an integer throws before the list
        // changes.
        item.labId = Integer.parseInt(centre.extraText1);
        item.labName = centre.extraText2;
        item.labToken = centre.extraText3;
        centre.insights.add(item);
        centre.dbHelper.insertMulticenterInsight(item);
        centre.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    public AddItemClickListener2(DailyInsight_Multicentre centre, Dialog dialog) {
        this.centre = centre;
        this.dialog = dialog;
    }
}
