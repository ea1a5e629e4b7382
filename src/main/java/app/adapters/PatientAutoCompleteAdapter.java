/*
 * Shows PatientInfo rows by fullName and narrows them by contact. allItems is a copy made at
 * construction and is the only list that filtering reads. publishResults then clears the displayed
 * list and refills it with the matches, so the shown rows shrink while allItems stays whole. The
 * base ArrayAdapter keeps the list passed to its constructor, so that clear and refill also change
 * the caller's list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.cyvitia.R;

import app.ui.PatientInfo;

import java.util.ArrayList;
import java.util.List;

public class PatientAutoCompleteAdapter extends ArrayAdapter<PatientInfo> {
    public List<PatientInfo> allItems;

    public PatientAutoCompleteAdapter(Context context, List<PatientInfo> list) {
        // Resource id 0 is never used to inflate, because getView inflates auto_complete_row
        // itself.
        super(context, 0, list);
        allItems = new ArrayList(list);
    }

    public Filter getFilter() {
        return this.filter;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.auto_complete_row, viewGroup, false);
        }
        PatientInfo item = getItem(i);
        TextView textView = (TextView) view.findViewById(R.id.patientName_row);
        // A null item leaves the name text as the recycled row last had it.
        if (item != null) {
            textView.setText(item.fullName);
        }
        return view;
    }

    public Filter filter = new Filter() {
        // On selection the field receives contact, not the displayed fullName.
        public CharSequence convertResultToString(Object obj) {
            return ((PatientInfo) obj).contact;
        }

        public FilterResults performFiltering(CharSequence charSequence) {
            ArrayList arrayList = new ArrayList();
            FilterResults filterResults = new FilterResults();
            // A null or empty query restores every entry from allItems.
            if (charSequence == null || charSequence.length() == 0) {
                arrayList.addAll(PatientAutoCompleteAdapter.this.allItems);
            } else {
                // Matching is a case-insensitive substring test on contact, and only the query
                // is trimmed. For example, " AB " becomes "ab" and matches "xABy".
                String lowerCase = charSequence.toString().toLowerCase().trim();
                for (PatientInfo patientInfo : PatientAutoCompleteAdapter.this.allItems) {
                    if (patientInfo.contact.toString().toLowerCase().contains(lowerCase)) {
                        arrayList.add(patientInfo);
                    }
                }
            }
            filterResults.values = arrayList;
            filterResults.count = arrayList.size();
            return filterResults;
        }

        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            clear();
            // The cast holds because performFiltering sets values to a list on both of its paths.
            addAll((List) filterResults.values);
            notifyDataSetChanged();
        }
    };
}
