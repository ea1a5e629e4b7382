/*
 * Dismisses the list screen's prefDialog. It leaves datePreset and the loaded list as they were,
 * because no reload is started.
 */
package app.core.homecollection;

import android.view.View;

import com.cyvitia.HomeCollection.UnassignedHCList;

/**
 * Closes the range dialog without changing the range.
 */
public class PrefCloseClickListener implements View.OnClickListener {
    public UnassignedHCList list;

    public PrefCloseClickListener(UnassignedHCList list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        list.prefDialog.dismiss();
    }
}
