/*
 * Click handler for one insight row that opens a dialog for changing that row's time filter and
 * department. It records the row's insight position, holder and lab token on the adapter. It then
 * builds a time spinner from the adapter's dateFilters and a department spinner from the
 * department names stored for the row's lab. Both spinners are preselected from the row's current
 * labels. One Department instance is handed to both spinner listeners and to the OK listener, so
 * all three work on the same object.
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

import java.util.Arrays;

public class DailyInsightClickListener implements View.OnClickListener {
    public final InsightsAdapter owner;
    public final int position;
    public final InsightsAdapter.TatViewHolder item;

    @Override
    public void onClick(View v) {
        InsightsAdapter adapter = owner;
        int pos = position;
        InsightsAdapter.TatViewHolder holder = item;

        // Maps the text shown in the row's preference label back to an index in the time filter
        // list; that index preselects the time spinner below.
        int filterInt = adapter.getFilterIndex(holder.prefLabel.getText().toString());
        String deptName = holder.deptName.getText().toString();
        // These adapter fields are overwritten on every click, so they describe whichever row
        // opened the dialog most recently.
        adapter.lastFilterIndex = adapter.insights.get(pos).insightPosition;
        adapter.tatHolder = holder;
        Department desc = new Department();
        adapter.headerTitle = adapter.insights.get(pos).labToken;

        // A new Dialog is built on each click and stored in infoDialog, replacing any earlier one.
        adapter.infoDialog = new Dialog(adapter.context);
        adapter.infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adapter.infoDialog.setContentView(R.layout.dialog_pref_daily_insight);
        LinearLayout textLay;

        // On tablets the content gets a minimum width of 500 pixels. On phones the window spans
        // the full screen width and wraps its height.
        if (adapter.isTablet) {
            textLay = (LinearLayout) adapter.infoDialog.findViewById(R.id.edit_value);
            textLay.setMinimumWidth(500);
        } else {
            adapter.infoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        Spinner spinnerDept = (Spinner) adapter.infoDialog
                .findViewById(R.id.spinnerDept);

        Spinner spinnerTime = (Spinner) adapter.infoDialog
                .findViewById(R.id.spinnertime);

        Button btnCancel = (Button) adapter.infoDialog.findViewById(R.id.btnCancel);

        Button btnOK = (Button) adapter.infoDialog.findViewById(R.id.btnOK);

        // Department names are read from the database for this row's lab id; the row's current
        // department is looked up among them below.
        String[] deptNames = adapter.databaseHelper.getMulticenterDepartmentNamesByLab(adapter.insights.get(pos).labId);

        ArrayAdapter<CharSequence> timeAdapter = new ArrayAdapter<>(adapter.context, R.layout.autocomplete_list_item, adapter.dateFilters);
        ArrayAdapter<String> adapterDept = new ArrayAdapter<>(adapter.context, R.layout.autocomplete_list_item, deptNames);

        spinnerDept.setAdapter(adapterDept);

        spinnerTime.setAdapter(timeAdapter);
        spinnerTime.setSelection(filterInt);

        // The department is preselected whenever any names exist. Otherwise the spinner
        // keeps its first entry.
        if(deptNames.length > 0) {
            String[] allDepartmentsNames = deptNames;
            int selectionPosition = Arrays.asList(allDepartmentsNames).indexOf(deptName);
            spinnerDept.setSelection(selectionPosition);
        }

        // The cancel and OK listeners receive the adapter, which lets them reach infoDialog. OK
        // also receives the row position and the shared Department.
        spinnerTime.setOnItemSelectedListener(new SpinnerSelectionListener(adapter, desc));
        spinnerDept.setOnItemSelectedListener(new SpinnerDescListener(adapter, adapterDept, desc));
        btnCancel.setOnClickListener(new CancelClickListener(adapter));
        btnOK.setOnClickListener(new ReportRunClickListener(adapter, pos, desc));

        adapter.infoDialog.show();
    }

    // Constructor
    public DailyInsightClickListener(InsightsAdapter insightsAdapter, int position, InsightsAdapter.TatViewHolder tatViewHolder) {
        this.owner = insightsAdapter;
        this.position = position;
        this.item = tatViewHolder;
    }
}
