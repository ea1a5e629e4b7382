/*
 * Click handler that picks category 4 on the update form. As in the sibling choice listeners, the
 * chosen layout, here layoutWarning, is passed last to setTypeBackgrounds.
 */
package app.billing;

import android.view.View;

public class LayoutChoiceFourListener implements View.OnClickListener {
    public final AddUpdateFragment owner;

    // Constructor
    public LayoutChoiceFourListener(AddUpdateFragment addUpdateFragment) {
        this.owner = addUpdateFragment;
    }

    @Override
    public void onClick(View v) {
        owner.setTypeBackgrounds(owner.layoutImportant, owner.layoutInfo, owner.layoutPromo, owner.layoutWarning);
        owner.category = 4;
    }
}
