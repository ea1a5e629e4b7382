/*
 * Thin DialogFragment that builds its DatePickerDialog from the fragment's argument Bundle and
 * forwards the result to the listener field.
 */
package app.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Shows a DatePickerDialog opened on the "year", "month" (0-based) and "day" arguments. The
 * picked date goes to onDateSetListener, which the caller sets before showing the fragment.
 */
public class DatePickerFragment extends DialogFragment {

    /**
     * A plain field, not saved with the fragment, so a fragment the system recreates has null
     * here.
     */
    public DatePickerDialog.OnDateSetListener onDateSetListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing key reads as 0. A fragment created without any arguments fails here on the
        // null Bundle.
        Bundle args = getArguments();
        return new DatePickerDialog(getActivity(), onDateSetListener,
                args.getInt("year"), args.getInt("month"), args.getInt("day"));
    }
}
