/*
 * Binds each questionnaire field to one recycled row, and the field's type string decides which
 * controls show and which callback reports the answer. Plain and radio answers, checkbox ticks and
 * unticks, and lookup results all leave through the single listener as saveFieldValue calls, each
 * with a null field model. A lookup row saves nothing while the user types; only its button starts
 * an LrrLookupTask, and the reply decides whether the typed id or an empty string is saved. The
 * holder's watcher is the one piece of per-bind state, kept so that the next bind can detach it.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;

import app.billing2.LrrLookupTask;
import app.support.RequestBuilder;
import app.ui.FieldModel;
import app.ui.FieldType;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists the fields of one questionnaire section. A field shows a text box ("input", the default),
 * one choice of its options ("Radio"), any number of its options ("Checkbox"), or a text box whose
 * LRR id is looked up on the server ("Lookup"). Every answer goes to listener.
 */
public class FieldAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<FieldType> fields;
    public ArrayList<FieldModel> fieldModels;
    public String sectionLabel;
    /**
     * The constructor does not set this. While it is null every control still works, but each
     * callback checks it first and drops the answer.
     */
    public FieldAdapterListener listener;

    /** Receives the answers of the section's fields. */
    public interface FieldAdapterListener extends FieldValueSaver {
    }

    public FieldAdapter(Context context, ArrayList<FieldType> fields, ArrayList<FieldModel> fieldModels, String sectionLabel) {
        this.context = context;
        this.fields = fields;
        this.fieldModels = fieldModels;
        this.sectionLabel = sectionLabel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = RequestBuilder.inflate(viewGroup, R.layout.field_item, viewGroup, false);
        return new FieldViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Rows are recycled, so each bind first strips what the previous field left: the radio
        // listener, the option and checkbox views, the text watcher and the lookup result. If the
        // old watcher were not removed, typing here would still save under the field the row
        // showed before.
        final FieldViewHolder holder = (FieldViewHolder) viewHolder;
        final FieldType field = fields.get(i);
        holder.title.setText(field.title);
        holder.options.setOnCheckedChangeListener(null);
        holder.options.removeAllViews();
        holder.checks.removeAllViews();
        if (holder.watcher != null) holder.input.removeTextChangedListener(holder.watcher);
        holder.watcher = null;
        holder.lookupResult.setText("");

        // Types are matched exactly, so "radio" or a null type falls through to a plain text box.
        // A lookup row also keeps the text box visible, for the id.
        boolean radio = "Radio".equals(field.type), checkbox = "Checkbox".equals(field.type), lookup = "Lookup".equals(field.type);
        holder.options.setVisibility(radio ? View.VISIBLE : View.GONE);
        holder.checks.setVisibility(checkbox ? View.VISIBLE : View.GONE);
        holder.input.setVisibility(radio || checkbox ? View.GONE : View.VISIBLE);
        holder.lookup.setVisibility(lookup ? View.VISIBLE : View.GONE);
        holder.lookupResult.setVisibility(lookup ? View.VISIBLE : View.GONE);

        if (radio) {
            for (String option : field.options) {
                RadioButton button = new RadioButton(context);
                // A RadioGroup reports its choice by view id, so each generated button needs its
                // own id for findViewById in the listener to find it.
                button.setId(View.generateViewId());
                button.setText(option);
                holder.options.addView(button);
            }
            // The listener is set only after the buttons are added, so building the options
            // reports nothing. Each new choice saves the button's text with isChecked true.
            holder.options.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton checked = group.findViewById(checkedId);
                    if (checked != null && listener != null)
                        listener.saveFieldValue(field, checked.getText().toString(), null, "Radio", true);
                }
            });
        } else if (checkbox) {
            // Each checkbox captures its own option and reports every tick and untick separately.
            // The receiver must therefore add or remove that one option from the answer itself.
            for (final String option : field.options) {
                CheckBox box = new CheckBox(context);
                box.setText(option);
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (listener != null)
                            listener.saveFieldValue(field, option, null, "Checkbox", isChecked);
                    }
                });
                holder.checks.addView(box);
            }
        } else if (lookup) {
            // The id counts as the answer only once the server knows it.
            holder.lookup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read and trimmed when the button is pressed, not when the row is
                    // bound, so it is whatever text shows at that moment.
                    final String lrrId = holder.input.getText().toString().trim();
                    new LrrLookupTask(context, lrrId, new LrrLookupTask.ResultListener() {
                        @Override
                        public void onResult(String data) {
                            JSONObject reply;
                            try {
                                // A reply that cannot be parsed is rethrown unchecked, so the
                                // callback ends before any result text or answer is set.
                                reply = new JSONObject(data);
                            } catch (Exception e) {
                                throw new IllegalStateException(e);
                            }
                            JSONObject record = reply.optJSONObject("lrr");
                            // Found needs both code 200 and an "lrr" object. A 200 reply without
                            // that object counts as not found and shows its message.
                            boolean found = reply.optInt("code") == 200 && record != null;
                            // A found record shows as name, age and gender. For example, fullName
                            // "A" with age 30 and gender "F" gives "A (30 / F)".
                            holder.lookupResult.setText(found ? String.format("%s (%s / %s)", record.optString("fullName"),
                                    record.optString("age"), record.optString("gender")) : reply.optString("message"));
                            if (!found)
                                Toast.makeText(context, reply.optString("message"), Toast.LENGTH_LONG).show();
                            // A failed lookup saves an empty string rather than saving nothing.
                            // Either way the answer goes as type "input" with isChecked false.
                            if (listener != null)
                                listener.saveFieldValue(field, found ? lrrId : "", null, "input", false);
                        }
                    }).execute();
                }
            });
        } else {
            // The watcher is kept on the holder only so that the next bind of this row can remove
            // it.
            holder.watcher = new FieldTextWatcher(this, field, holder.input);
            holder.input.addTextChangedListener(holder.watcher);
        }
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    /**
     * Inner class holding the views of one field_item row; only watcher changes from one bind to
     * the next.
     */
    public class FieldViewHolder extends RecyclerView.ViewHolder {

        public TextView title, lookupResult;
        public EditText input;
        public RadioGroup options;
        public LinearLayout checks;
        public Button lookup;
        public FieldTextWatcher watcher;

        public FieldViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.field_title);
            input = (EditText) itemView.findViewById(R.id.field_input);
            options = (RadioGroup) itemView.findViewById(R.id.field_options);
            checks = (LinearLayout) itemView.findViewById(R.id.field_checks);
            lookup = (Button) itemView.findViewById(R.id.field_lookup);
            lookupResult = (TextView) itemView.findViewById(R.id.field_lookup_result);
        }
    }
}
