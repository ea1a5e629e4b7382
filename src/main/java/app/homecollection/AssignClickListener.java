/*
 * Opens the collecting person picker for one unassigned collection. It needs connectivity and at
 * least one person in the fragment's pendingItems. It builds a dialog with one inflated row per
 * person and stores it on the fragment as unusedDialog, because the row and close listeners
 * dismiss it through that field. Each row's listener gets the collection id and the TextView that
 * holds the person's id.
 */
package app.homecollection;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitia.R;

import java.util.ArrayList;

import app.ui.CollectingPerson;
import app.util.AppUtils;

/**
 * "Assign" on an unassigned collection: a list of the centre's collecting persons, and a tap on
 * one assigns the collection to that person.
 */
public class AssignClickListener implements View.OnClickListener {
    public final HomeCollectionFragment.HomeCollectionAdapter owner;
    public final int position;

    public AssignClickListener(HomeCollectionFragment.HomeCollectionAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        HomeCollectionFragment fragment = owner.fragment;
        ArrayList<CollectingPerson> persons = fragment.pendingItems;
        if (!AppUtils.isNetworkAvailable(owner.context)) {
            Toast.makeText(owner.context, "You are offline", Toast.LENGTH_SHORT).show();
            return;
        }
        // The persons are the ones saved on this device; the list may be empty or missing.
        if (persons == null || persons.size() == 0) {
            Toast.makeText(owner.context, "No collecting person available.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The id is captured once and given to every row, so whichever person is tapped gets this
        // same collection.
        int collectionId = owner.items.get(position).id;
        // A new dialog replaces the fragment's previous one on every tap.
        fragment.unusedDialog = new Dialog(fragment.getActivity());
        fragment.unusedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fragment.unusedDialog.setContentView(R.layout.dialog_collecting_person_list);
        DisplayMetrics displayMetrics = fragment.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // copyFrom starts from the window's current attributes, so only width and height change.
        params.copyFrom(fragment.unusedDialog.getWindow().getAttributes());
        fragment.screenWidth = displayMetrics.widthPixels;
        // Width is 95% of the screen: on a 1080-pixel display, (int) (1080 * 0.95) gives 1026
        // pixels. The height wraps the list.
        params.width = (int) (fragment.screenWidth * 0.95);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        fragment.unusedDialog.getWindow().setAttributes(params);
        LinearLayout listLayout = (LinearLayout) fragment.unusedDialog.findViewById(R.id.layoutInflateList);
        for (CollectingPerson person : persons) {
            // Inflating with attachToRoot false keeps the row's layout params from the list;
            // addView below attaches the row.
            View row = fragment.getLayoutInflater().inflate(R.layout.layout_collecting_person, listLayout, false);
            TextView txtId = (TextView) row.findViewById(R.id.txtCollectingPersonId);
            ((TextView) row.findViewById(R.id.txtCollectingPerson)).setText(person.name);
            ((TextView) row.findViewById(R.id.txtContact)).setText(person.contact);
            // The person's labUserId is kept only as this view's text, and the row listener reads
            // it back from there when tapped.
            txtId.setText(String.valueOf(person.labUserId));
            listLayout.addView(row);
            row.findViewById(R.id.layoutMain).setOnClickListener(new AssignCollectingPersonListener(fragment, collectionId, txtId));
        }
        fragment.unusedDialog.findViewById(R.id.layoutCloseDialog)
                .setOnClickListener(new CloseCollectingPersonDialogListener(fragment));
        fragment.unusedDialog.show();
    }
}
