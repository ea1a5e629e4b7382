/*
 * Lists PatientRecord4 entries with ID, name, gender, age and mobile, and filters them by mobile
 * number. The base ArrayAdapter is given no data, so count, item lookup and row binding all read
 * items. Each filter pass scans originalItems into the shared filteredItems list. publishResults
 * then copies that result into a new items list, which is what the rows show.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import app.ui.PatientRecord4;

import com.cyvitia.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * items starts as the caller's own list, so the caller's later edits show up in it until a filter
 * result replaces it. originalItems is a copy taken at construction and does not follow those edits.
 */
public class PatientSearchAdapter extends ArrayAdapter {
    public ArrayList<PatientRecord4> filteredItems;
    public ArrayList<PatientRecord4> items;
    public Context context;
    public int layoutResId;
    public ArrayList<PatientRecord4> originalItems;

    public PatientSearchAdapter(Context context, int layoutResId, ArrayList<PatientRecord4> items) {
        // No list is passed up, so base-class storage stays empty and the overrides below are what
        // supply the rows.
        super(context, layoutResId);
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
        this.originalItems = new ArrayList<>(items);
        this.filteredItems = new ArrayList<>();
    }


    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The id equals the position, so after a filter changes items the same id refers to a
        // different record.
        return (long) position;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        try {
            if (view == null) {
                // The cast requires context to be an Activity; otherwise the exception is caught
                // below and the method returns view as it was, which can be null.
                view = ((Activity) context).getLayoutInflater().inflate(layoutResId, viewGroup, false);
            }
            PatientRecord4 record = items.get(i);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            TextView textView2 = (TextView) view.findViewById(R.id.patientView);
            TextView textView3 = (TextView) view.findViewById(R.id.patientId);
            textView3.setText(String.format("Patient ID: %s", record.patientId));
            // For example, name A, gender M and age 30 give "Patient: A - (M-30)".
            textView.setText(String.format("Patient: %s - (%s-%s)", record.patientName, record.patientGender, record.patientAge));
            textView2.setText(String.format("Patient Mobile: %s", record.patientMobile));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public Filter getFilter() {
        return this.filter;
    }

    public Filter filter = new Filter() {
        public CharSequence convertResultToString(Object obj) {
            return ((PatientRecord4) obj).patientMobile;
        }

        public FilterResults performFiltering(CharSequence charSequence) {
            if (charSequence != null) {
                // filteredItems is reused across passes and is also handed out as values, so it is
                // emptied first.
                filteredItems.clear();
                Iterator<PatientRecord4> it = originalItems.iterator();
                while (it.hasNext()) {
                    PatientRecord4 record = it.next();
                    // Matching is case-sensitive containment of the raw query, so "12" keeps a
                    // mobile such as "51234".
                    if (record.getPatientMobile().contains(charSequence)) {
                        filteredItems.add(record);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();
                return filterResults;
            }
            // A null query yields count 0, which publishResults turns into an empty list.
            return new FilterResults();
        }

        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // A fresh list detaches items from both the caller's list and filteredItems, so the
            // next pass's clear cannot empty the shown rows.
            items = new ArrayList<>();
            if (filterResults != null && filterResults.count > 0) {
                items.addAll((ArrayList) filterResults.values);
            }
            notifyDataSetChanged();
        }
    };
}
