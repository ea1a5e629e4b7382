/*
 * Adds the tapped speciality from a suggestion list as a row in newSpecialityLayout, limited by
 * the child count of newSpecialityTarget, and clears addSpecialityInput after each addition. Each
 * row gets its own remove button that deletes exactly that row.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitia.DrawerOptionActivities.CentreDetailActivity;
import com.cyvitia.R;

public class SpecialityAddListener implements AdapterView.OnItemClickListener {
    public final CentreDetailActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

        // A fresh row is inflated on every tap with attachToRoot false, so it enters the layout
        // only through the addView below.
        final View newSpecialityListView = activity.getLayoutInflater().inflate(R.layout.speciality_for_centre_details, activity.newSpecialityLayout, false);
        // Rows are added while newSpecialityTarget has 0, 1 or 2 children; at 3 or more a toast is
        // shown and nothing is added.
        if(activity.newSpecialityTarget.getChildCount() < 3) {
            // Guards against an adapter view with no children before reading the item text.
            if (parent.getChildCount() > 0) {
                String name = parent.getItemAtPosition(position).toString();
                TextView value = newSpecialityListView.findViewById(R.id.txtSpecialityList);
                value.setText(name);
                activity.newSpecialityLayout.addView(newSpecialityListView);
                activity.addSpecialityInput.setText("");
            }
        } else {
            Toast.makeText(activity.context, "Maximum three speciality can add.", Toast.LENGTH_SHORT).show();
        }

        ImageView remove = newSpecialityListView.findViewById(R.id.btnRemoveSpcl);
        // The anonymous listener captures this row, so each remove button deletes only its own row
        // from newSpecialityLayout.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.newSpecialityLayout.removeView(newSpecialityListView);
            }
        });
    }

    public SpecialityAddListener(CentreDetailActivity activity) {
        this.activity = activity;
    }
}
