/*
 * Each click hands the fragment's four type layouts to setTypeBackgrounds with layoutInfo first,
 * then stores category 1 on the fragment.
 */
package app.billing;

import android.view.View;

/// Tab listener for the type selector in AddUpdateFragment.
public class ActionClickListener implements View.OnClickListener {

    public final AddUpdateFragment host;

    public ActionClickListener(AddUpdateFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View clickedView) {
        host.setTypeBackgrounds(host.layoutInfo, host.layoutPromo,
                host.layoutWarning, host.layoutImportant);
        // Category 1 pairs with layoutInfo being passed first above.
        host.category = 1;
    }
}
