/*
 * Toggles a collapsible section of the finance screen on each click. It hides or shows the given
 * layout and swaps the arrow icon to match the new state.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;
import com.cyvitia.R;

public class ExpandCollapseClickListener2 implements View.OnClickListener {
    public final Finance_new_activity activity;
    public final LinearLayout layout;
    public final ImageView icon;

    public ExpandCollapseClickListener2(Finance_new_activity financeActivity, LinearLayout layout, ImageView icon) {
        this.activity = financeActivity;
        this.layout = layout;
        this.icon = icon;
    }

    public void onClick(View view) {
        // Only VISIBLE counts as expanded, so a layout that is GONE or INVISIBLE is shown on the
        // next click with the collapse icon.
        if (this.layout.getVisibility() == View.VISIBLE) {
            this.layout.setVisibility(View.GONE);
            this.icon.setImageResource(R.drawable.ic_expand_more_white_24dp);
        } else {
            this.icon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            this.layout.setVisibility(View.VISIBLE);
        }
    }
}
