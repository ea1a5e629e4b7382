/*
 * Lists samples, each row holding a checkbox named after the sample, a text field for its sample
 * id and a scan button. Binding hooks each row to SampleCheckListener, SampleScanListener and
 * SampleTextWatcher. These write typed ids back into the SampleModel and pass checks and scan taps
 * to the TestSectionListener, if one is set.
 */
package app.adapters;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;

import app.ui.SampleModel;
import app.support.RequestBuilder;

import java.util.ArrayList;

public class TestSectionAdapter extends RecyclerView.Adapter {

    public ArrayList<SampleModel> samples;
    public TestSectionListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        TestSectionViewHolder holder = (TestSectionViewHolder) viewHolder;
        final SampleModel sampleModel = samples.get(i);

        holder.checkBox.setText(sampleModel.sampleName);
        // A recycled holder still carries the watcher of its previous sample. It must come off
        // first, or later typing would overwrite that other sample's id.
        if (holder.textWatcher != null) {
            holder.sampleEditText.removeTextChangedListener(holder.textWatcher);
        }
        // The text is set before this row's watcher is added, so restoring sampleId does not
        // write back through the new watcher.
        holder.sampleEditText.setText(sampleModel.sampleId);
        // Both listeners are replaced on each bind so taps and checks always refer to the sample
        // now in this row.
        holder.checkBox.setOnCheckedChangeListener(new SampleCheckListener(this, sampleModel, holder));
        holder.scanButton.setOnClickListener(new SampleScanListener(this, sampleModel, i));
        holder.textWatcher = new SampleTextWatcher(this, sampleModel);
        holder.sampleEditText.addTextChangedListener(holder.textWatcher);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = RequestBuilder.inflate(viewGroup, R.layout.test_section_item, viewGroup, false);
        return new TestSectionViewHolder(view);
    }

    public TestSectionAdapter(Context context, ArrayList<SampleModel> samples) {
        this.samples = samples;
    }

    @Override
    public int getItemCount() {
        return samples.size();
    }

    public class TestSectionViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public LinearLayout editLayout;
        public EditText sampleEditText;
        public Button scanButton;
        /**
         * The watcher last attached to sampleEditText, kept so the next bind can remove it.
         */
        public TextWatcher textWatcher;

        public TestSectionViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.test_name);
            sampleEditText = (EditText) itemView.findViewById(R.id.manual_sample_text);
            scanButton = (Button) itemView.findViewById(R.id.scan_sample);
            editLayout = (LinearLayout) itemView.findViewById(R.id.edit_layout);
        }
    }

    /**
     * Implemented by the host screen; onSampleClick gets the position the row had when it was
     * bound.
     */
    public interface TestSectionListener {
        public void onSampleClick(SampleModel sample, int position);

        public void onSampleChecked(SampleModel sample, boolean checked);
    }
}
