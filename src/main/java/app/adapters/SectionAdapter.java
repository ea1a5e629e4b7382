/*
 * Renders form sections in a RecyclerView, each with a title, an optional description and a nested
 * RecyclerView whose FieldAdapter shows the section's fields. Each bind builds a new FieldAdapter
 * and registers this adapter as its listener. saveFieldValue collects field values into
 * symptomsJson, keyed by each FieldType's key.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;

import app.ui.FieldModel;
import app.ui.FieldType;
import app.ui.FormSection;
import app.support.RequestBuilder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionAdapter extends RecyclerView.Adapter implements FieldAdapter.FieldAdapterListener {

    public Context context;
    public ArrayList<FormSection> sections = new ArrayList<>();
    /**
     * sections is the caller's list itself, while allSections is a copy taken at construction, so
     * later edits to sections leave allSections unchanged.
     */
    public ArrayList<FormSection> allSections = new ArrayList<>();
    /**
     * Refers to the FieldAdapter of the section bound most recently and is replaced on every bind.
     */
    public FieldAdapter currentFieldAdapter;
    public ArrayList<FieldModel> fieldModels;
    /**
     * Collected answers, one entry per field key; Checkbox fields keep their chosen values joined
     * by "|".
     */
    public JSONObject symptomsJson = new JSONObject();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SectionViewHolder holder = (SectionViewHolder) viewHolder;

        FormSection section = sections.get(i);
        if (section.showDescription) {
            holder.sectionDescription.setVisibility(View.VISIBLE);
            holder.sectionDescription.setText(section.description);
        }
        if (section.hidden) {
            holder.sectionTitle.setVisibility(View.GONE);
        } else {
            // Sections labelled B, B1 and B2 get a smaller, normal-weight title made of the title
            // text alone, with no label prefix.
            if (section.label.equals("Section B") || section.label.equals("Section B1") || section.label.equals("Section B2")) {
                // The cast truncates density before multiplying, so a density of 2.75 gives 2 * 12
                // = 24 px of padding on each side.
                int padding = (int) context.getResources().getDisplayMetrics().density * 12;
                holder.sectionTitle.setPadding(padding, padding, padding, padding);
                holder.sectionTitle.setTextSize(14);
                holder.sectionTitle.setTypeface(holder.sectionTitle.getTypeface(), Typeface.NORMAL);
                holder.sectionTitle.setText(String.format("%s", section.title));
            } else {
                holder.sectionTitle.setText(String.format("%s: %s", section.label, section.title));
                holder.sectionTitle.setTypeface(holder.sectionTitle.getTypeface(), Typeface.BOLD);
            }
        }


        // A fresh FieldAdapter is built on every bind from the shared fieldModels list and the
        // section label, so the nested list always matches the section now in this holder.
        currentFieldAdapter = new FieldAdapter(context, section.sectionFields, fieldModels, section.label);
        currentFieldAdapter.listener = this;
        holder.sectionFields.setAdapter(currentFieldAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        holder.sectionFields.setLayoutManager(linearLayoutManager);
    }

    /**
     * Stores one field's value in symptomsJson. Symptom fields that have a model take the nested
     * branch, and all others go to a top-level key. Every exception is printed and swallowed, so
     * the caller never sees a failure.
     */
    public final void saveFieldValue(FieldType fieldType, String value, FieldModel fieldModel, String type, boolean isChecked) {
        try {
            JSONObject jo = null;
            if (fieldType.isSymptom && fieldModel != null) {
                JSONObject symptoms = symptomsJson.optJSONObject("symptoms");
                if (symptoms == null) {
                    try {
                        jo = new JSONObject();
                        jo.put(fieldType.key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        jo = null;
                    }
                    symptoms = new JSONObject();
                    symptoms.put(null, jo);
                    symptomsJson.put("symptoms", symptoms);
                    return;
                }

                jo = symptoms.optJSONObject(null);
                if (jo == null) {
                    try {
                        jo = new JSONObject();
                        jo.put(fieldType.key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        jo = null;
                    }
                    symptoms.put(null, jo);
                    return;
                }

                if (type.equals("Checkbox")) {
                    String val = jo.optString(fieldType.key);
                    if (val != null && val != "")
                        value = String.format("%s|%s", val, value);
                }
            } else {
                // For a Checkbox field, optString yields "" for a missing key. Checking "A" then
                // "B" stores "|A|B", and unchecking "A" then strips "|A" to leave "|B".
                String val = symptomsJson.optString(fieldType.key);
                if (val != null && fieldType.type.equals("Checkbox")) {
                    if (isChecked)
                        symptomsJson.put(fieldType.key, String.format("%s|%s", val, value));
                    else {
                        val = val.replace(String.format("|%s", value), "");
                        val = val.replace(value, "");
                        symptomsJson.put(fieldType.key, val);
                    }
                    // Checkbox fields return here; other types fall through to the plain put
                    // below, which replaces any earlier value.
                    return;
                }
            }

            // jo is only assigned on the symptom path, where the value goes into the nested object
            // instead of the top level.
            if (jo != null) {
                jo.put(fieldType.key, value);
            } else
                symptomsJson.put(fieldType.key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = RequestBuilder.inflate(viewGroup, R.layout.section_item, viewGroup, false);
        return new SectionViewHolder(view);
    }

    public SectionAdapter(Context context, ArrayList<FormSection> sections, ArrayList<FieldModel> fieldModels) {
        this.context = context;
        this.fieldModels = fieldModels;
        this.allSections.addAll(sections);
        this.sections = sections;
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }


    /**
     * Looks up the title, description and nested field list once per inflated row.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {

        public TextView sectionTitle, sectionDescription;
        public RecyclerView sectionFields;

        public SectionViewHolder(View itemView) {
            super(itemView);

            sectionTitle = (TextView) itemView.findViewById(R.id.section_title);
            sectionDescription = (TextView) itemView.findViewById(R.id.section_description);
            sectionFields = (RecyclerView) itemView.findViewById(R.id.sections_fields);
        }
    }
}
