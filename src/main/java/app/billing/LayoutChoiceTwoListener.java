/*
 * Click handler that picks category 2 on the update form. The chosen layout, layoutInfo, goes last
 * in the setTypeBackgrounds call, as in the sibling listeners.
 */
package app.billing;

import android.view.View;

public class LayoutChoiceTwoListener implements View.OnClickListener {
    public final AddUpdateFragment owner;

    public LayoutChoiceTwoListener(AddUpdateFragment addUpdateFragment) {
        this.owner = addUpdateFragment;
    }

    @Override
    public void onClick(View v) {
        owner.setTypeBackgrounds(owner.layoutImportant, owner.layoutPromo, owner.layoutWarning, owner.layoutInfo);
        owner.category = 2;
    }
}
