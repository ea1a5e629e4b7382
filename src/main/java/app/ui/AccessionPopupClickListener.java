/*
 * Shows a popup of actions for one row of the pending accession list and carries out the chosen
 * action. Each action reads shared state from the adapter (context, preferences, the accessions
 * list) and from its fragment, plus static state in AppUtils (online check, printer-connected
 * flag, printer service). Attaching a file stores the row in the fragment's selectedIndex, then
 * either opens the scanner or asks for permissions, so the fragment's result handlers can find the
 * row. The printing actions check connectivity, whether a printer is connected and its type. They
 * then open the bill receipt screen or the connected devices screen, or start a SampleSaveTask
 * whose callback goes to handleSampleAccessResponse.
 */
package app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.cyvitia.BillReceipt;
import com.cyvitia.ConnectedDevices;
import com.cyvitia.R;

import app.barcode.ui.BarcodeScanner;
import app.billing2.SampleSaveTask;
import app.util.AppUtils;
import app.support.RequestBuilder;

/**
 * One listener is made per row, and position is fixed when it is made. It is used only when a menu
 * item is clicked, so it indexes holder.accessions as that list stands at click time.
 */
public class AccessionPopupClickListener implements View.OnClickListener {
    public final PendingAccessionFragment.AccessionAdapter holder;
    public final int position;

    public AccessionPopupClickListener(PendingAccessionFragment.AccessionAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popup = new PopupMenu(holder.fragment.getActivity(), view, 5);
        popup.getMenuInflater().inflate(R.menu.menu_pending_accession_pop_up, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The method returns true below for every item, including ids not handled here, so
                // every click is marked as consumed.
                switch (item.getItemId()) {
                    case R.id.attach_file_pending:
                        // This is stored before either branch runs, because both the scanner
                        // result (request code 10) and the permission result (request code 12)
                        // come back to the fragment, which needs the row index.
                        holder.fragment.selectedIndex = position;
                        // All three permissions must be granted to open the scanner; if any one is
                        // missing, all three are asked for together.
                        if (ContextCompat.checkSelfPermission(holder.fragment.getContext(), Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(holder.fragment.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(holder.fragment.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = BarcodeScanner.createIntent(holder.fragment.getContext());
                            // The activity is started through the fragment, so its result reaches
                            // the fragment's onActivityResult with request code 10.
                            holder.fragment.startActivityForResult(intent, 10);
                        } else {
                            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // Fragment.requestPermissions sends the answer to the fragment's
                            // onRequestPermissionsResult with code 12. The scanner is not opened
                            // here, so anything that should follow a grant has to happen there.
                            holder.fragment.requestPermissions(permissions, 12);
                        }
                        break;
                    case R.id.printbill:
                        // The offline check comes first, so when offline nothing else runs, even
                        // if a printer is connected.
                        if (!AppUtils.isOnline(holder.context)) {
                            Toast.makeText(holder.context, "You are offline", Toast.LENGTH_SHORT)
                                    .show();

                        } else if (AppUtils.isPrinterConnected) {
                            // A missing key defaults to 0, which takes the else branch and opens
                            // the receipt straight away.
                            int printerTypeSelection =
                                    holder.preferences.getInt("printerTypeSelection", 0);
                            // a label printer is connected: ask before printing the bill on it
                            if (printerTypeSelection == 2) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(holder.context);
                                AlertDialog.Builder dialog = RequestBuilder.setTitleMessageIcon(builder,
                                        "Label printer is connected",
                                        "Do you want to choose another printer?",
                                        R.drawable.ic_warning_amber_18dp);
                                // "Yes" opens the device list, "Proceed anyway" opens the receipt
                                // for the current printer, and "No" has a null listener, so it
                                // only closes the dialog.
                                dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(holder.fragment.getContext(), ConnectedDevices.class);
                                        holder.context.startActivity(intent);
                                    }
                                }).setNeutralButton("Proceed anyway", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(holder.context, BillReceipt.class);
                                        // The billId is read from the row when the button is
                                        // pressed, not when the menu opened.
                                        intent.putExtra("billId", holder.accessions.get(position).billId);
                                        holder.fragment.getActivity().startActivity(intent);
                                    }
                                }).setNegativeButton("No", null).show();
                            } else {
                                Intent intent = new Intent(holder.context, BillReceipt.class);
                                intent.putExtra("billId", holder.accessions.get(position).billId);
                                holder.fragment.getActivity().startActivity(intent);
                            }
                        } else {
                            // With no printer connected, the connected devices screen opens
                            // instead of printing, and the user must pick the action again after
                            // connecting.
                            Intent intent = new Intent(holder.fragment.getContext(), ConnectedDevices.class);
                            holder.fragment.startActivity(intent);
                        }
                        break;
                    case R.id.receiptPreview:
                        PendingAccessionFragment.showBarcodePreview(holder.fragment, holder.accessions.get(position));
                        break;
                    // Here the printer checks come before the connectivity check, so with no
                    // printer connected the devices screen opens even while offline.
                    case R.id.receive_and_print:
                        if (AppUtils.isPrinterConnected) {
                            int printerTypeSelection =
                                    holder.preferences.getInt("printerTypeSelection", 0);
                            // a bill printer is connected: ask before printing the labels on it
                            if (printerTypeSelection == 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(holder.context);
                                AlertDialog.Builder dialog = RequestBuilder.setTitleMessageIcon(builder,
                                        "Bill printer is connected",
                                        "Do you want to choose another printer?",
                                        R.drawable.ic_warning_amber_18dp);
                                dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(holder.fragment.getContext(), ConnectedDevices.class);
                                        holder.context.startActivity(intent);
                                    }
                                }).setNeutralButton("Print anyway", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // When connState is not 1, the fragment's btp is set to
                                        // the shared AppUtils.printerService before the save
                                        // starts.
                                        if (holder.fragment.connState != 1) {
                                            holder.fragment.btp = AppUtils.printerService;
                                        }
                                        if (!AppUtils.isOnline(holder.context)) {
                                            Toast.makeText(holder.context, "You are offline", Toast.LENGTH_SHORT)
                                                    .show();
                                        } else {
                                            // The task gets the fragment's context, the row
                                            // position, the value 1 and the whole accessions list.
                                            SampleSaveTask
                                                    sampleSaveTask =
                                                    new SampleSaveTask(holder.fragment.getContext(),
                                                            position, 1, holder.accessions);
                                            // The callback is assigned before execute, so the
                                            // listener is in place by the time the task reports
                                            // back.
                                            sampleSaveTask.callback =
                                                    new SampleSaveTask.SampleSaveListener() {
                                                        @Override
                                                        public void onSampleSaved(String
                                                                                          response,
                                                                                  int
                                                                                          position,
                                                                                  int status) {
                                                            // Passes the position reported by the task, not the
                                                            // one this listener holds.
                                                            PendingAccessionFragment.handleSampleAccessResponse(holder.fragment, response,
                                                                    position, status);
                                                        }
                                                    };
                                            sampleSaveTask.execute();
                                        }
                                    }
                                }).setNegativeButton("No", null).show();
                            } else {
                                // These are the same steps as the "Print anyway" button, run
                                // without asking.
                                if (holder.fragment.connState != 1) {
                                    holder.fragment.btp = AppUtils.printerService;
                                }
                                if (!AppUtils.isOnline(holder.context)) {
                                    Toast.makeText(holder.context, "You are offline", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    SampleSaveTask sampleSaveTask =
                                            new SampleSaveTask(holder.fragment.getContext(),
                                                    position, 1, holder.accessions);
                                    sampleSaveTask.callback =
                                            new SampleSaveTask.SampleSaveListener() {
                                                @Override
                                                public void onSampleSaved(String response, int position, int status) {
                                                    PendingAccessionFragment.handleSampleAccessResponse(holder.fragment, response, position, status);

                                                }
                                            };
                                    sampleSaveTask.execute();
                                }
                            }
                        } else {
                            // Same as the no-printer path of the print bill action: the devices
                            // screen opens and nothing is saved.
                            Intent intent = new Intent(holder.fragment.getContext(), ConnectedDevices.class);
                            holder.fragment.startActivity(intent);
                        }
                        break;
                }
                return true;
            }
        });
        popup.show();
    }
}
