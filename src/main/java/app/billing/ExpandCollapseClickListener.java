/*
 * Toggles a details section open or closed on each click and keeps the arrow icon matched to the
 * section's new state.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvitia.R;

public class ExpandCollapseClickListener implements View.OnClickListener {
    public final LinearLayout detailsLayout;
    public final ImageView arrowIcon;

    public ExpandCollapseClickListener(FinanceRightFragment form,LinearLayout detailsLayout,ImageView arrowIcon) {
        this.detailsLayout = detailsLayout;
        this.arrowIcon = arrowIcon;
    }

    @Override
    public void onClick(View v) {
        // Only VISIBLE counts as open, so a layout that is GONE or INVISIBLE is shown on the next
        // click and gets the collapse-style arrow.
        if(detailsLayout.getVisibility() == View.VISIBLE) {
            detailsLayout.setVisibility(View.GONE);
            arrowIcon.setImageResource(R.drawable.ic_expand_more_white_24dp);
        }
        else {
            arrowIcon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            detailsLayout.setVisibility(View.VISIBLE);
        }
    }
}
