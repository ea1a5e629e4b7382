/*
 * Records a row's login name in the adapter's selectedNames on click.
 */
package app.adapters;

import android.view.View;

public class SelectNameClickListener implements View.OnClickListener {
    public final LoginNameListAdapter adapter;
    public final int position;

    public SelectNameClickListener(LoginNameListAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    public void onClick(View view) {
        // A name is skipped only when it is already present and more than one name is selected;
        // otherwise it is appended, and nothing here ever removes one.
        if (adapter.selectedNames.size() > 1) {
            LoginNameListAdapter adapter2 = adapter;
            if (adapter2.selectedNames.contains(adapter2.items.get(position).loginName)) {
                return;
            }
        }
        LoginNameListAdapter adapter3 = adapter;
        adapter3.selectedNames.add(adapter3.items.get(position).loginName);
    }
}
