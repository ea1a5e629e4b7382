/*
 * Builds its dialog entirely in code, stacking the views vertically inside a ScrollView. Every
 * method but create() reads fields that create() assigns, so calling any of them first throws a
 * NullPointerException. The builder never reads the pickers itself; that is left to the Done
 * listener, through getDatePicker() and getTimePicker().
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A dialog with a title, a date picker, a time picker, an optional check box and a Done button.
 * create() builds it and hands the Done click to the caller's listener, which reads the pickers
 * and dismisses the dialog. Callers may change the views, then applySettings() shows or hides
 * the title and the check box from showTitle and showCheckBox, and show() opens it.
 */
public class DatePickerDialogBuilder {

    /**
     * showTitle starts true and showCheckBox false, so by default applySettings() keeps the title
     * visible and the check box hidden.
     */
    public boolean showTitle = true;
    public boolean showCheckBox;
    public TextView titleView;
    public CheckBox checkBox;
    public Dialog dialog;
    public DatePicker datePicker;
    public TimePicker timePicker;

    public void create(Context context, View.OnClickListener doneListener) {
        dialog = new Dialog(context);
        // FEATURE_NO_TITLE removes the window's own title bar; titleView below takes its place,
        // which is why the title can be hidden through showTitle.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setText("Select Date and Time");
        titleView.setTextSize(18);
        titleView.setPadding(24, 24, 24, 8);
        datePicker = new DatePicker(context);
        // The date picker opens at today, as the time picker opens at now.
        Calendar today = Calendar.getInstance();
        datePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        timePicker = new TimePicker(context);
        checkBox = new CheckBox(context);
        // The check box starts hidden even before applySettings(), so a dialog shown without that
        // call still has no check box.
        checkBox.setVisibility(View.GONE);
        Button done = new Button(context);
        done.setText("Done");
        // The builder attaches nothing else to Done, so the dialog stays open until the listener
        // calls dismiss().
        done.setOnClickListener(doneListener);
        layout.addView(titleView);
        layout.addView(datePicker);
        layout.addView(timePicker);
        layout.addView(checkBox);
        layout.addView(done);
        // The ScrollView lets the stacked date and time pickers and the button fit on screens too
        // short to show them all.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(layout);
        dialog.setContentView(scroll);
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }

    public TimePicker getTimePicker() {
        return timePicker;
    }

    /**
     * Changing showTitle or showCheckBox after this call has no effect until it runs again.
     */
    public void applySettings() {
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
