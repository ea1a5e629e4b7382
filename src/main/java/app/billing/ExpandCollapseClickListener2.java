/*
 * Toggles a details section between shown and hidden and flips the arrow icon to match. The owner
 * fragment passed to the constructor is not kept.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvitia.R;

public class ExpandCollapseClickListener2 implements View.OnClickListener {
    public final LinearLayout detailsLayout;
    public final ImageView arrowIcon;

    public ExpandCollapseClickListener2(FinanceRightFragment owner, LinearLayout detailsLayout, ImageView arrowIcon) {
        this.detailsLayout = detailsLayout;
        this.arrowIcon = arrowIcon;
    }

    @Override
    public void onClick(View v) {
        // Only VISIBLE counts as open, so a section that is INVISIBLE or GONE is opened on the
        // next click.
        if (detailsLayout.getVisibility() == View.VISIBLE) {
            detailsLayout.setVisibility(View.GONE);
            arrowIcon.setImageResource(R.drawable.ic_expand_more_white_24dp);
        } else {
            arrowIcon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            detailsLayout.setVisibility(View.VISIBLE);
        }
    }
}
