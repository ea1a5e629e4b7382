/*
 * Opens a popup menu on the tapped appointment row and sends the chosen item to the owning
 * fragment, either to cancel or to reschedule. Both actions first check connectivity. When
 * offline, they only show a "You are offline" toast. When online, they pass the id of the
 * appointment found at the stored position in the adapter's list. The position is fixed at
 * construction, so it must still index the same appointment when the item is picked.
 */
package app.ui;

import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.widget.PopupMenu;

import com.cyvitia.R;

import app.util.AppUtils;

public class AppointmentMenuClickListener implements View.OnClickListener{
    public final PendingAppointmentsFragment.AppointmentAdapter holder;
    public final int position;

    public AppointmentMenuClickListener(PendingAppointmentsFragment.AppointmentAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }


    @Override
    public void onClick(View view) {

        // Gravity.RIGHT lines the popup up with the right edge of the tapped view rather than its
        // left edge.
        final PopupMenu popup = new PopupMenu(holder.fragment.getActivity(), view, Gravity.RIGHT);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_appointment_pop_up, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        if (!AppUtils.isOnline(holder.context)) {
                            Toast.makeText(holder.context, "You are offline", Toast.LENGTH_SHORT).show();
                        } else {
                            PendingAppointmentsFragment.showCancelAppointmentDialog(holder.fragment, holder.appointments.get(position).id);
                        }
                        return true;
                    case R.id.rechedule:
                        if (!AppUtils.isOnline(holder.context)) {
                            Toast.makeText(holder.context, "You are offline", Toast.LENGTH_SHORT).show();
                        } else {
                            holder.fragment.chooseRescheduleDate(holder.appointments.get(position).id);
                        }
                        return true;
                }
                // Any other item id is also reported as handled, with no action.
                return true;
            }

        });
        popup.show();
    }
}
