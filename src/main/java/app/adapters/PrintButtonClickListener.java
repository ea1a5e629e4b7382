/*
 * Starts printing one bill from the billing history. With no printer connected it opens
 * ConnectedDevices. With printerTypeSelection equal to 1 it prints at once; with any other value
 * it first asks whether to pick another printer, print anyway or cancel. Every print path calls
 * generateBarcode before printBill, using the same list and position.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.cyvitia.ConnectedDevices;
import com.cyvitia.R;

import app.util.AppUtils;

public class PrintButtonClickListener implements View.OnClickListener {
    public final BillingHistoryAdapter adapter;
    public final int position;

    public PrintButtonClickListener(BillingHistoryAdapter billingHistoryAdapter, int i) {
        adapter = billingHistoryAdapter;
        position = i;
    }

    public void onClick(View view) {
        if (AppUtils.isPrinterConnected) {
            // A missing key reads as 0, so it takes the dialog branch.
            if (adapter.prefs.getInt("printerTypeSelection", 0) == 1) {
                adapter.generateBarcode(adapter.billList, position);
                BillingHistoryAdapter billingHistoryAdapter = adapter;
                // Only when connectionState is 1 is printer pointed at AppUtils.printerService
                // before printing; otherwise printer is left unchanged.
                if (billingHistoryAdapter.connectionState == 1) {
                    billingHistoryAdapter.printer = AppUtils.printerService;
                }
                billingHistoryAdapter.printBill(billingHistoryAdapter.billList, position);
                return;
            }
            new AlertDialog.Builder(adapter.context).setTitle("Label printer is connected").setMessage("Do you want to choose another printer?").setIcon(R.drawable.ic_warning_amber_18dp).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(adapter.context, ConnectedDevices.class);
                    adapter.context.startActivity(intent);
                }
            }).setNeutralButton("Print anyway", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Print anyway skips the printer reassignment done in the direct branch.
                    adapter.generateBarcode(adapter.billList, position);
                    BillingHistoryAdapter billingHistoryAdapter = adapter;
                    billingHistoryAdapter.printBill(billingHistoryAdapter.billList, position);
                }
            }).setNegativeButton("No", null).show();
        } else {
            // With no connected printer, the user is sent to ConnectedDevices without printing.
            Intent intent = new Intent(adapter.context, ConnectedDevices.class);
            adapter.context.startActivity(intent);
        }
    }
}
