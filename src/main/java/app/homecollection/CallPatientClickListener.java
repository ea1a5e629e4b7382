/*
 * Lets the user call a patient straight from the ongoing home-collection list by handing the row's
 * mobile number to whichever app handles tel: links.
 */
package app.homecollection;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * One listener per list row, bound to the adapter and a fixed row index.
 */
public class CallPatientClickListener implements View.OnClickListener {
    public final OngoingHcFragment.HcAdapter owner;
    public final int position;

    public CallPatientClickListener(OngoingHcFragment.HcAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Fragment fragment = owner.fragment;
        // The number is read when the click happens, so it reflects whatever item sits at this
        // index now.
        String phone = owner.items.get(position).mobile;
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("tel:" + phone));
        // opens the dialer with the patient's number
        fragment.startActivity(intent);
    }
}
