/*
 * Copies the area and city of the tapped suggestion from the fragment's predictions straight into
 * the fragment's patient fields. Nothing else is refreshed, so the fragment only sees the new
 * values when it next reads them.
 */
package app.billing;

import android.view.View;
import android.widget.AdapterView;

/**
 * A picked area suggestion: stores the place's first term as the patient's area and its
 * second-to-last term as the city. The position indexes the fragment's predictions, which the
 * suggestion list mirrors.
 */
public class FeedItemClickListener implements AdapterView.OnItemClickListener {
    public final PatientRegistrationFragment fragment;

    public FeedItemClickListener(PatientRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position must index predictions, or get() throws, so the list shown and predictions
        // have to stay in the same order and length.
        fragment.patientArea = fragment.predictions.get(position).area;
        fragment.patientCity = fragment.predictions.get(position).city;
    }
}
