/*
 * Fills city and area on the centre screen from a tapped address suggestion and starts a
 * GeocodeTask with the full address text.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cyvitia.DrawerOptionActivities.CentreDetailActivity;

public class ResultItemClickListener implements AdapterView.OnItemClickListener {
    public final CentreDetailActivity activity;


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {

            String[] tempString;
            // Splitting on commas keeps spaces: "a, b, c, d, e" gives five pieces, so city is " c"
            // (length-3) and area " b" (length-4).
            tempString = ((AppCompatTextView)view).getText().toString().split("\\,");
            // Started before the fields update, so an address of fewer than four parts still
            // geocodes while the indexing below throws and is only logged.
            activity.new GeocodeTask(((AppCompatTextView) view).getText().toString()).execute();
            activity.cityInput.setText(tempString[tempString.length - 3]);
            activity.areaInput.setText(tempString[tempString.length - 4]);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public ResultItemClickListener(CentreDetailActivity activity) {
        this.activity = activity;
    }
}
