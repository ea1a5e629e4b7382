/*
 * Routes the soft keyboard's Done action into the same submit path as the login button. It builds
 * a fresh PasswordSubmitClickListener for the fragment on each Done and calls its onClick with the
 * text view.
 */
package app.dashboard.clicks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's Done on the centre login password: signs in as the login button does.
 */
public class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    public final FinanceMultiCentreFragment owner;

    public PasswordEditorActionListener(FinanceMultiCentreFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Any other action returns false, so the system handles it as usual. Returning true after
        // the submit consumes Done.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        new PasswordSubmitClickListener(owner).onClick(view);
        return true;
    }
}
