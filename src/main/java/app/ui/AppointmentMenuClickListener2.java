package app.ui;

import android.view.MenuItem;
import android.view.View;

import app.ui.picker.DatePickerDialogBuilder;

import com.cyvitia.R;

/**
 * Opens the menu for one appointment row. The position is fixed when the listener is built, so it
 * must still index the same entry in appointments when clicked.
 */
public class AppointmentMenuClickListener2 implements View.OnClickListener {
    public final ConfirmedAppointmentsFragment.AppointmentsAdapter owner;
    public final int position;

    public AppointmentMenuClickListener2(ConfirmedAppointmentsFragment.AppointmentsAdapter owner, int position){
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        c.b.p.p0 popupMenu = new c.b.p.p0(this.owner.fragment.f(), v, 5);
        popupMenu.a().inflate(R.menu.menu_appointment_pop_up, popupMenu.b);

        // Status 1 hides the reschedule item; any other status shows it.
        if(this.owner.appointments.get(this.position).status == 1){
            popupMenu.b.findItem(R.id.rechedule).setVisible(false);
        }else{
            popupMenu.b.findItem(R.id.rechedule).setVisible(true);
        }

        c.b.p.p0.b_2 onMenuItemClickListener = new c.b.p.p0.b_2() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.rechedule: {
                        ConfirmedAppointmentsFragment fragment = owner.fragment;
                        // The id is read when the item is picked, not when the menu opened.
                        int appointmentId = owner.appointments.get(position).id;
                        DatePickerDialogBuilder datePicker = new DatePickerDialogBuilder();
                        datePicker.init(fragment.context, new RescheduleDateListener(fragment, datePicker, appointmentId));
                        datePicker.show();
                        return true;
                    }
                    case R.id.cancel: {
                        owner.fragment.showCancelDialog(owner.appointments.get(position).id);
                        return true;
                    }
                }
                // Items not matched above are also reported as handled.
                return true; 
            }
        };

        popupMenu.e = onMenuItemClickListener;
        popupMenu.b();
    }
}
