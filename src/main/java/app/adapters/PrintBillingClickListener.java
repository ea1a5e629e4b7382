/*
 * Handles a tap on a billing history entry. On a tablet it reports the bill list and position
 * through the adapter's callback; otherwise it opens Print_Billing_History with both passed as
 * extras.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.cyvitia.Print_Billing_History;

import java.io.Serializable;

public class PrintBillingClickListener implements View.OnClickListener {
    public final BillingHistoryAdapter adapter;
    public final int position;

    public PrintBillingClickListener(BillingHistoryAdapter billingHistoryAdapter, int i) {
        adapter = billingHistoryAdapter;
        position = i;
    }

    public void onClick(View view) {
        if (adapter.isTablet) {
            adapter.callback.onBillSelected(adapter.billList, position);
            return;
        }
        Intent intent = new Intent(adapter.context, Print_Billing_History.class);
        intent.putExtra("position", position);
        // The cast throws ClassCastException unless billList's runtime type is Serializable.
        intent.putExtra("list", (Serializable)adapter.billList);
        adapter.context.startActivity(intent);
    }
}
