/*
 * Toggles a collapsible section on the finance screen: a visible layout is hidden and shown with
 * the expand-more icon, otherwise it is made visible with the expand-less icon.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;
import com.cyvitia.R;

public class ExpandCollapseClickListener implements View.OnClickListener {
    public final Finance_new_activity activity;
    public final LinearLayout layout;
    public final ImageView icon;

    @Override
    public void onClick(View v) {
        // Only VISIBLE counts as open, so a layout left INVISIBLE or GONE opens on the next tap
        // instead of closing.
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.ic_expand_more_white_24dp);
        } else {
            icon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            layout.setVisibility(View.VISIBLE);
        }
    }

    public ExpandCollapseClickListener(Finance_new_activity activity, LinearLayout layout, ImageView icon) {
        this.activity = activity;
        this.layout = layout;
        this.icon = icon;
    }
}
