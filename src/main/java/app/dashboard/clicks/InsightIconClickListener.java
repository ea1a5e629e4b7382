/*
 * A template for the card preference dialog. onClick builds the dialog on the adapter and calls
 * the subclass hooks for the card holder, shown period, department selection and reload. The
 * dialog, lastFilterIndex and filterLabel all live on the shared InsightsAdapter, so only one
 * dialog's choices are held at a time. The spinner listeners fill a Department object, which OK
 * then reads both for the reload and for the stored preference.
 */
package app.dashboard.clicks;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.cyvitia.R;

import app.ui.Department;
import app.ui.InsightItem;

/**
 * Opens the preference dialog of one card of the multi-centre daily insight, prefilled from the
 * period (and for finance the department) it shows. OK reloads the card and stores the choice.
 */
public abstract class InsightIconClickListener implements View.OnClickListener {
    public final InsightsAdapter owner;
    public final int position;

    InsightIconClickListener(InsightsAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    /** Hands the card's holder to the adapter. */
    abstract void holdCard();

    /** The period the card shows. */
    abstract String periodLabel();

    /** Selects the department the card shows; only the finance card shows one. */
    void selectDepartment(Spinner spinnerDept, String[] deptNames) {
    }

    /** Reloads the card for the chosen period and department. */
    abstract void reload(InsightItem insight, Department desc);

    @Override
    public void onClick(View v) {
        final InsightsAdapter adapter = owner;
        final Department desc = new Department();
        // lastFilterIndex takes the insight's position before the dialog opens. OK later uses it
        // as the row to update, even if another card's dialog changed it in between.
        adapter.lastFilterIndex = adapter.insights.get(position).insightPosition;
        holdCard();
        adapter.infoDialog = new Dialog(adapter.context);
        adapter.infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adapter.infoDialog.setContentView(R.layout.dialog_pref_daily_insight);
        // On a tablet the dialog keeps its default window, but its content is at least 500 pixels
        // wide. On a phone the window spans the screen width.
        if (adapter.isTablet) {
            ((LinearLayout) adapter.infoDialog.findViewById(R.id.edit_value)).setMinimumWidth(500);
        } else {
            adapter.infoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Spinner spinnerDept = (Spinner) adapter.infoDialog.findViewById(R.id.spinnerDept);
        Spinner spinnerTime = (Spinner) adapter.infoDialog.findViewById(R.id.spinnertime);
        Button btnCancel = (Button) adapter.infoDialog.findViewById(R.id.btnCancel);
        Button btnOK = (Button) adapter.infoDialog.findViewById(R.id.btnOK);
        // The department names come from the local database for this card's lab and may be empty;
        // selectDepartment overrides must allow for that.
        String[] deptNames = adapter.databaseHelper.getMulticenterDepartmentNamesByLab(adapter.insights.get(position).labId);
        ArrayAdapter<CharSequence> timeAdapter = new ArrayAdapter<>(adapter.context, R.layout.autocomplete_list_item, adapter.dateFilters);
        ArrayAdapter<String> adapterDept = new ArrayAdapter<>(adapter.context, R.layout.autocomplete_list_item, deptNames);
        spinnerDept.setAdapter(adapterDept);
        spinnerTime.setAdapter(timeAdapter);
        // The time spinner starts at the index getFilterIndex gives for the card's shown period
        // label.
        spinnerTime.setSelection(adapter.getFilterIndex(periodLabel()));
        selectDepartment(spinnerDept, deptNames);
        // Both spinner listeners share desc, which is how the choices reach the OK handler below.
        spinnerTime.setOnItemSelectedListener(new SpinnerSelectionListener(adapter, desc));
        spinnerDept.setOnItemSelectedListener(new SpinnerDescListener(adapter, adapterDept, desc));
        btnCancel.setOnClickListener(new CancelClickListener(adapter));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InsightItem insight = adapter.insights.get(position);
                // The department id is looked up from adapter.filterLabel and the insight's lab id
                // before reload runs.
                String deptId = adapter.databaseHelper.getMulticenterDepartmentId(adapter.filterLabel, insight.labId);
                reload(insight, desc);
                // The choice is stored after the reload has started, under the row that
                // lastFilterIndex named when the dialog opened.
                adapter.databaseHelper.updateMulticenterInsight(adapter.lastFilterIndex, desc.deptIndex, deptId, desc.filterIndex);
                adapter.infoDialog.dismiss();
            }
        });
        adapter.infoDialog.show();
    }
}
