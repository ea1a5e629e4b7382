/*
 * Parses an organization list in the background. It stores orgList on the holder, then for each
 * entry writes orgId and a cleaned orgFullName to the owner's database with the holder's labId.
 */
package app.dashboard.clicks;

import android.os.AsyncTask;

import org.json.JSONObject;

public class OrgLoadTask extends AsyncTask<Object, Object, Object> {
    public final MulticentreDashboardFragment.OrgListTask holder;
    public final JSONObject json;

    public OrgLoadTask(MulticentreDashboardFragment.OrgListTask holder, JSONObject json) {
        this.holder = holder;
        this.json = json;
    }

    @Override
    public Object doInBackground(Object... args) {
        try {
            holder.organizations = json.getJSONArray("orgList");
            for (int i = 0; i < holder.organizations.length(); i++) {
                JSONObject obj = holder.organizations.optJSONObject(i);
                String orgName = "";
                // Any single quote is removed wherever it appears, so a name with two quotes loses
                // both.
                if (obj.optString("orgFullName").contains("'")) {
                    orgName = obj.optString("orgFullName").replaceAll("'", "");
                } else {
                    orgName = obj.optString("orgFullName");
                }
                // A missing orgId is stored as 0 because optInt falls back to it.
                int orgId = obj.optInt("orgId");
                holder.owner.database.insertOrganization(orgId, orgName, holder.labId);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
