/*
 * Shows a popup menu with reschedule and cancel actions for one row of the confirmed-appointments
 * adapter. The row index is captured when the listener is built and read again both when the menu
 * opens and when an item is chosen, so the adapter's list must still hold that appointment at that
 * index at both times. Reschedule passes the appointment id to a date picker whose
 * RescheduleDateListener receives the picked date. Cancel defers to the fragment's static cancel
 * dialog.
 */
package app.ui;

import android.view.MenuItem;
import android.view.View;
import androidx.appcompat.widget.PopupMenu;

import app.dialogs.DatePickerDialogBuilder;

import com.cyvitia.R;

public class AppointmentMenuClickListener2 implements View.OnClickListener {
    public final ConfirmedAppointmentsFragment.AppointmentsAdapter owner;
    public final int position;

    public AppointmentMenuClickListener2(ConfirmedAppointmentsFragment.AppointmentsAdapter owner, int position){
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The popup is anchored to the clicked view, and the third argument sets its gravity.
        PopupMenu popupMenu = new PopupMenu(this.owner.fragment.getActivity(), v, 5);
        popupMenu.getMenuInflater().inflate(R.menu.menu_appointment_pop_up, popupMenu.getMenu());

        // The reschedule item is hidden only when the appointment's status is 1. Any other status
        // shows it.
        if(this.owner.appointments.get(this.position).status == 1){
            popupMenu.getMenu().findItem(R.id.rechedule).setVisible(false);
        }else{
            popupMenu.getMenu().findItem(R.id.rechedule).setVisible(true);
        }

        PopupMenu.OnMenuItemClickListener onMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.rechedule: {
                        ConfirmedAppointmentsFragment fragment = owner.fragment;
                        int appointmentId = owner.appointments.get(position).id;
                        // The builder is created first so that this same instance can be handed to
                        // RescheduleDateListener. create must run before show.
                        DatePickerDialogBuilder datePicker = new DatePickerDialogBuilder();
                        datePicker.create(fragment.context, new RescheduleDateListener(fragment, datePicker, appointmentId));
                        datePicker.show();
                        return true;
                    }
                    case R.id.cancel: {
                        ConfirmedAppointmentsFragment.showCancelDialog(owner.fragment, owner.appointments.get(position).id);
                        return true;
                    }
                }
                // Item ids not matched above are also reported as handled.
                return true; 
            }
        };

        popupMenu.setOnMenuItemClickListener(onMenuItemClickListener);
        popupMenu.show();
    }
}
