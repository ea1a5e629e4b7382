/*
 * Click handler that picks category 3 on the update form. The chosen layout, layoutPromo, goes
 * last in the setTypeBackgrounds call, as in the sibling listeners.
 */
package app.billing;

import android.view.View;

public class LayoutChoiceThreeListener implements View.OnClickListener {
    public final AddUpdateFragment owner;

    public LayoutChoiceThreeListener(AddUpdateFragment addUpdateFragment) {
        this.owner = addUpdateFragment;
    }

    @Override
    public void onClick(View v) {
        owner.setTypeBackgrounds(owner.layoutImportant, owner.layoutInfo, owner.layoutWarning, owner.layoutPromo);
        owner.category = 3;
    }
}
