/*
 * Runs on an AsyncTask background thread. It reads the orgList array from a JSON response into the
 * holder and inserts one organization row per entry under the holder's labId.
 */
package app.dashboard.clicks;

import android.os.AsyncTask;

import org.json.JSONObject;

public class OrgListParseTask extends AsyncTask<Object, Object, Object> {
    public final FinanceMultiCentreFragment.OrgTask holder;
    public final JSONObject json;

    public OrgListParseTask(FinanceMultiCentreFragment.OrgTask holder, JSONObject json) {
        this.holder = holder;
        this.json = json;
    }

    @Override
    public Object doInBackground(Object... args) {
        try {
            holder.orgs = json.getJSONArray("orgList");
            for (int i = 0; i < holder.orgs.length(); i++) {
                JSONObject obj = holder.orgs.optJSONObject(i);
                String orgName = "";
                // Apostrophes are stripped, so "Lab's Centre" is stored as "Labs Centre".
                if (obj.optString("orgFullName").contains("'")) {
                    orgName = obj.optString("orgFullName").replaceAll("'", "");
                } else {
                    orgName = obj.optString("orgFullName");
                }
                // optInt gives 0 when orgId is absent or not a number.
                int orgId = obj.optInt("orgId");
                holder.owner.db.insertOrganization(orgId, orgName, holder.labId);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
