/*
 * Drives the options menu on each ongoing home-collection row. A click opens a popup from the
 * shared home-collection menu with "reject" hidden. The remaining items are cancel, reassign and
 * unassign, and each first checks connectivity. Cancel and unassign open the same comment dialog
 * layout with a different header and their own back and confirm listeners, which receive the
 * adapter, the comment field, the collection id and the dialog. Reassign builds a list dialog of
 * the fragment's collecting persons. That dialog is stored on the fragment, and each row gets a
 * listener that assigns that person to the collection.
 */
package app.homecollection;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.cyvitia.R;

import java.util.ArrayList;

import app.support.RequestBuilder;
import app.ui.CollectingPerson;
import app.util.AppUtils;

/**
 * The row index is fixed at construction, so actions use whatever item occupies that index when
 * the menu item is picked.
 */
public class HomeCollectionMenuListener implements View.OnClickListener {
    public final OngoingHcFragment.HcAdapter owner;
    public final int position;

    public HomeCollectionMenuListener(OngoingHcFragment.HcAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Gravity.RIGHT anchors the popup to the right edge of the tapped view.
        PopupMenu popup = new PopupMenu(owner.fragment.getActivity(), view, Gravity.RIGHT);
        popup.getMenuInflater().inflate(R.menu.menu_hc_option, popup.getMenu());

        Menu menu = popup.getMenu();
        // The same menu resource is shared with the other home-collection list, so items that do
        // not apply here are hidden rather than removed from the resource.
        menu.findItem(R.id.reject).setVisible(false);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.cancel:
                        // Each action is refused with a toast while offline, before any dialog is
                        // built.
                        if (!AppUtils.isOnline(owner.context)) {
                            Toast.makeText(owner.context, "You are offline", Toast.LENGTH_SHORT).show();
                        } else {
                            // The id is resolved from the current list only when "cancel" is
                            // chosen, not when the popup opens.
                            int collectionId = owner.items.get(position).id;
                            Dialog dialog = new Dialog(owner.context);
                            WindowManager.LayoutParams params = RequestBuilder.setUpDialog(dialog,
                                    Window.FEATURE_NO_TITLE, R.layout.cancel_appointment_dialog);
                            DisplayMetrics displayMetrics = owner.context.getResources().getDisplayMetrics();
                            RequestBuilder.copyWindowAttributes(dialog, params);
                            double screenWidth = displayMetrics.widthPixels;
                            // The dialog is 95% of the screen width, so a 1080 px wide screen
                            // gives 1026 px, and its height wraps the content.
                            params.width = (int) (screenWidth * 0.95);
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            params.gravity = Gravity.CENTER;
                            TextView txtBack = (TextView) RequestBuilder.applyAndFindView(dialog, params, R.id.txtBack);
                            TextView txtHeader = (TextView) dialog.findViewById(R.id.txtHeader);
                            TextView txtConfirm = (TextView) dialog.findViewById(R.id.txtCancelApointment);
                            EditText etComment = (EditText) dialog.findViewById(R.id.etComment);
                            // The dialog is shown first, and the header text and listeners are set
                            // while it is visible.
                            dialog.show();
                            txtHeader.setText("Reject Home Collection");
                            txtBack.setOnClickListener(new RejectDialogBackListener(owner, dialog));
                            // Confirming passes the comment field itself, not its text, so the
                            // comment is read when confirm is tapped.
                            txtConfirm.setOnClickListener(new RejectConfirmListener(owner, etComment, collectionId, dialog));
                        }
                        break;

                    case R.id.reassign:
                        if (!AppUtils.isOnline(owner.context)) {
                            Toast.makeText(owner.context, "You are offline", Toast.LENGTH_SHORT).show();
                        } else {
                            ArrayList<CollectingPerson> persons = owner.fragment.testList;
                            // Reassigning needs at least one collecting person. A null or empty
                            // list shows a toast instead of an empty dialog.
                            if (persons != null && persons.size() > 0) {
                                OngoingHcFragment fragment = owner.fragment;
                                int collectionId = owner.items.get(position).id;
                                // The dialog is kept on the fragment rather than in a local
                                // variable, because the close listener below receives only the
                                // fragment.
                                fragment.collectingPersonDialog = new Dialog(fragment.getActivity());
                                fragment.collectingPersonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                fragment.collectingPersonDialog.setContentView(R.layout.dialog_collecting_person_list);
                                DisplayMetrics displayMetrics = fragment.getResources().getDisplayMetrics();
                                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                                RequestBuilder.copyWindowAttributes(fragment.collectingPersonDialog, params);
                                // The screen width is also saved on the fragment, besides sizing
                                // this dialog at 95% of it.
                                double screenWidth = fragment.screenWidth = displayMetrics.widthPixels;
                                params.width = (int) (screenWidth * 0.95);
                                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                fragment.collectingPersonDialog.getWindow().setAttributes(params);
                                // The activity behind the dialog is dimmed, and a back press or an
                                // outside tap can dismiss the dialog.
                                fragment.collectingPersonDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                fragment.collectingPersonDialog.setCancelable(true);
                                LinearLayout listLayout = (LinearLayout) fragment.collectingPersonDialog.findViewById(R.id.layoutInflateList);
                                LinearLayout closeLayout = (LinearLayout) fragment.collectingPersonDialog.findViewById(R.id.layoutCloseDialog);
                                // one row per collecting person; tapping a row assigns that person
                                for (int i = 0; i < fragment.testList.size(); i++) {
                                    // Rows are inflated with attachToRoot false and then added by
                                    // hand, so each one is added exactly once.
                                    View row = fragment.getActivity().getLayoutInflater()
                                            .inflate(R.layout.layout_collecting_person, listLayout, false);
                                    TextView txtName = (TextView) row.findViewById(R.id.txtCollectingPerson);
                                    TextView txtId = (TextView) row.findViewById(R.id.txtCollectingPersonId);
                                    TextView txtContact = (TextView) row.findViewById(R.id.txtContact);
                                    LinearLayout mainLayout = (LinearLayout) row.findViewById(R.id.layoutMain);
                                    txtName.setText(fragment.testList.get(i).name);
                                    // The id view holds the person's labUserId as text, and that
                                    // view is what the assign listener receives.
                                    txtId.setText(String.valueOf(fragment.testList.get(i).labUserId));
                                    txtContact.setText(fragment.testList.get(i).contact);
                                    listLayout.addView(row);
                                    // The whole row layout is clickable, and every row shares the
                                    // collection id captured above.
                                    mainLayout.setOnClickListener(new AssignCollectingPersonListener(fragment, collectionId, txtId));
                                }
                                closeLayout.setOnClickListener(new CloseCollectingPersonDialogListener(fragment));
                                fragment.collectingPersonDialog.show();
                            } else
                                Toast.makeText(owner.context, "No collecting person available.", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // Unassign repeats the cancel flow with the same layout and sizing, changing
                    // only the header and the two listeners.
                    case R.id.unassign:
                        if (!AppUtils.isOnline(owner.context)) {
                            Toast.makeText(owner.context, "You are offline", Toast.LENGTH_SHORT).show();
                        } else {
                            int collectionId = owner.items.get(position).id;
                            Dialog dialog = new Dialog(owner.context);
                            WindowManager.LayoutParams params = RequestBuilder.setUpDialog(dialog,
                                    Window.FEATURE_NO_TITLE, R.layout.cancel_appointment_dialog);
                            DisplayMetrics displayMetrics = owner.context.getResources().getDisplayMetrics();
                            RequestBuilder.copyWindowAttributes(dialog, params);
                            double screenWidth = displayMetrics.widthPixels;
                            params.width = (int) (screenWidth * 0.95);
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            params.gravity = Gravity.CENTER;
                            TextView txtBack = (TextView) RequestBuilder.applyAndFindView(dialog, params, R.id.txtBack);
                            TextView txtHeader = (TextView) dialog.findViewById(R.id.txtHeader);
                            TextView txtConfirm = (TextView) dialog.findViewById(R.id.txtCancelApointment);
                            EditText etComment = (EditText) dialog.findViewById(R.id.etComment);
                            dialog.show();
                            txtHeader.setText("Unassign Home Collection");
                            txtBack.setOnClickListener(new UnassignDialogBackListener(owner, dialog));
                            txtConfirm.setOnClickListener(new UnassignConfirmListener(owner, etComment, collectionId, dialog));
                        }
                        break;
                }
                // Returning true consumes every menu click, including any item id that no case
                // matches.
                return true;
            }
        });
        popup.show();
    }
}
