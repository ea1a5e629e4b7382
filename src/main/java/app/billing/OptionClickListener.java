/*
 * On click, passes the four layouts to setTypeBackgrounds with layoutInfo first, then sets the
 * owner's category to 1.
 */
package app.billing;

import android.view.View;

public class OptionClickListener implements View.OnClickListener {
    public final AddUpdateFragment owner;

    public OptionClickListener(AddUpdateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.setTypeBackgrounds(owner.layoutInfo, owner.layoutPromo, owner.layoutWarning, owner.layoutImportant);
        owner.category = 1;
    }
}
