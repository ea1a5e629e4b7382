/*
 * When an organisation suggestion is picked, looks up that name's id in the activity's database
 * and loads that organisation's referrals. The name is read from the adapter given at
 * construction, by the clicked index.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.cyvitia.SaveBillActivity;

public class SaveBillItemClickListener implements AdapterView.OnItemClickListener {
    public final SaveBillActivity activity;
    public final ArrayAdapter adapter;

    public SaveBillItemClickListener(SaveBillActivity activity, ArrayAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        try {
            // If the lookup or parse fails, the exception is only printed and loadReferrals is not
            // called, so the referral list stays as it was.
            int orgId = Integer.parseInt(this.activity.dbHelper.getOrgId((String) adapter.getItem(i)));
            this.activity.loadReferrals(orgId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
