/*
 * Opens the insight-type picker from a filter dialog. It reads the typed code, shows the finance
 * entry only when the code allows, and binds each of the four entries to an AddItem listener that
 * shares the picker. It then copies the other three inputs onto the activity as extraText1 to
 * extraText3, which those listeners read when an entry is tapped, and closes the first dialog.
 */
package app.dashboard.clicks;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvitia.MultiCentre.DailyInsight_Multicentre;
import com.cyvitia.R;

public class FilterDialogOpener implements View.OnClickListener {
    public final DailyInsight_Multicentre centre;
    public final TextView codeInput;
    public final TextView fromInput;
    public final TextView toInput;
    public final TextView typeInput;
    public final Dialog dialog;

    @Override
    public void onClick(View view) {
        // parseInt throws NumberFormatException on empty or non-numeric text, which ends the click
        // before any dialog opens.
        int code = Integer.parseInt(codeInput.getText().toString());
        Dialog pickerDialog = new Dialog(centre);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setContentView(R.layout.dialog_add_layout_swipe);
        LinearLayout financeLayout = (LinearLayout) pickerDialog.findViewById(R.id.FinanceLayout);
        LinearLayout testLayout = (LinearLayout) pickerDialog.findViewById(R.id.TestLayout);
        LinearLayout patientLayout = (LinearLayout) pickerDialog.findViewById(R.id.PatientLayout);
        LinearLayout tatLayout = (LinearLayout) pickerDialog.findViewById(R.id.TATLayout);
        // The finance entry is offered for code 1, or for code 0 when finance access is set
        if (code == 1 || code == 0 && centre.financeManagerFlag == 1) {
            financeLayout.setVisibility(View.VISIBLE);
        } else {
            financeLayout.setVisibility(View.GONE);
        }
        // Finance adds type 0, Test type 1, TAT type 3 and Patient type 2; the finance listener is
        // attached even while its row is hidden.
        financeLayout.setOnClickListener(new AddItemClickListener(centre, pickerDialog));
        testLayout.setOnClickListener(new AddItemClickListener2(centre, pickerDialog));
        tatLayout.setOnClickListener(new AddItemClickListener3(centre, pickerDialog));
        patientLayout.setOnClickListener(new AddItemClickListener4(centre, pickerDialog));
        pickerDialog.show();
        // These values are set after show() but still before any picker tap can happen, because
        // taps are handled later on the same UI thread.
        centre.extraText1 = fromInput.getText().toString();
        centre.extraText2 = toInput.getText().toString();
        centre.extraText3 = typeInput.getText().toString();
        dialog.dismiss();
    }

    public FilterDialogOpener(DailyInsight_Multicentre centre, TextView codeInput, TextView fromInput, TextView toInput, TextView typeInput, Dialog dialog) {
        this.centre = centre;
        this.codeInput = codeInput;
        this.fromInput = fromInput;
        this.toInput = toInput;
        this.typeInput = typeInput;
        this.dialog = dialog;
    }
}
