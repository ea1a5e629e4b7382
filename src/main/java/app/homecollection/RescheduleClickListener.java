/*
 * Starts rescheduling for one card of either adapter kind. The constructor used sets exactly one
 * adapter field, and onClick branches on which one is non-null. For HomeCollectionFragment's
 * adapter, it formats the item's start time and hands it, with the id, to the fragment's
 * reschedule dialog. For HomeCollectionFragment2's adapter, it opens a date picker whose listener
 * carries the fragment, the builder and the item's id.
 */
package app.homecollection;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import app.dialogs.DatePickerDialogBuilder;

/**
 * "Reschedule" on a home collection card. For an approved collection only the end time of its day
 * is picked; for a request the new date and start time are picked first, then the end time.
 */
public class RescheduleClickListener implements View.OnClickListener {
    public HomeCollectionFragment.HomeCollectionAdapter unassigned;
    public HomeCollectionFragment2.HomeCollectionAdapter requests;
    /**
     * Index into the owning adapter's items, fixed when the listener is made.
     */
    public final int position;

    public RescheduleClickListener(HomeCollectionFragment.HomeCollectionAdapter owner, int position) {
        this.unassigned = owner;
        this.position = position;
    }

    public RescheduleClickListener(HomeCollectionFragment2.HomeCollectionAdapter owner, int position) {
        this.requests = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (unassigned != null) {
            // The start goes back in the server's own form: wall time read in UTC, literal Z.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // The Z in the pattern is a quoted literal, not a computed zone. Without this UTC
            // setting, the device zone's wall time would be printed yet still labelled Z.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            unassigned.fragment.showRescheduleDialog(format.format(unassigned.items.get(position).startTime),
                    unassigned.items.get(position).id);
        } else {
            // The calls run in the order create, applySettings, show on one builder, and the same
            // builder is handed to ScheduleDateClickListener.
            DatePickerDialogBuilder builder = new DatePickerDialogBuilder();
            builder.create(requests.context, new ScheduleDateClickListener(requests.fragment, builder,
                    requests.items.get(position).id));
            builder.applySettings();
            builder.show();
        }
    }
}
