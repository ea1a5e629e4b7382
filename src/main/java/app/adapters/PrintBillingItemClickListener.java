/*
 * Routes a click on a billing row in one of two ways. When isTablet is set, it goes to the
 * adapter's callback; otherwise it goes to a new Print_Billing_History screen carrying the row
 * position and the whole bill list as intent extras.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.cyvitia.Print_Billing_History;

import java.io.Serializable;

public class PrintBillingItemClickListener implements View.OnClickListener {
    public final BillingHistoryAdapter adapter;
    public final int position;

    public PrintBillingItemClickListener(BillingHistoryAdapter billingHistoryAdapter, int i) {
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
        // billList must be Serializable at runtime for this cast to succeed.
        intent.putExtra("list", (Serializable)adapter.billList);
        adapter.context.startActivity(intent);
    }
}
