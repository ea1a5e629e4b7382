/*
 * Filters the organization list as the user types. Each text change runs filterList on the current
 * query, passes the result to the adapter and scrolls back to the top.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvitia.OrganizationListActivity;

import java.util.List;

public class OrganizationSearchWatcher implements TextWatcher {

    public final OrganizationListActivity organizationListActivity;

    public OrganizationSearchWatcher(OrganizationListActivity organizationListActivity) {
        this.organizationListActivity = organizationListActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // ignore
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This pass filters filteredOrgItems. afterTextChanged runs right after it for the same
        // edit and filters allOrgItems, so its result replaces this one on screen.
        List filteredList = OrganizationListActivity.filterList(
                organizationListActivity, organizationListActivity.filteredOrgItems, s.toString());
        organizationListActivity.orgAdapter.updateList(filteredList);
        // Scrolling to 0 keeps the first matches in view after the list changes size.
        organizationListActivity.recyclerView.scrollToPosition(0);
    }

    @Override
    public void afterTextChanged(Editable s) {
        List filteredList = OrganizationListActivity.filterList(
                organizationListActivity, organizationListActivity.allOrgItems, s.toString());
        organizationListActivity.orgAdapter.updateList(filteredList);
        organizationListActivity.recyclerView.scrollToPosition(0);
    }
}
