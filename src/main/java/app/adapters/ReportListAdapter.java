/*
 * Shows one card per patient record, naming the patient. Each bind gives the card a fresh click
 * listener built from this adapter and the card's position. Whether a tap goes to the listener or
 * to the report viewer rests on state fixed when the adapter is built.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;

import app.ui.PatientRecord3;

import java.util.List;

/**
 * Patient cards whose tap opens the patient's reports (ReportCardClickListener): through the
 * listener when one is given, else in the report viewer.
 */
public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.CardHolder> {

    /** Receives the tapped patient's reports in place of the report viewer. */
    public interface OnReportsSelectedListener {
        void onReportsSelected(int[] reportIds, String[] reportNames, String patientName);
    }

    public List<PatientRecord3> items;
    public Context context;
    public boolean useCallback;
    public OnReportsSelectedListener listener;

    public ReportListAdapter(List<PatientRecord3> items, Context context, OnReportsSelectedListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        // useCallback is worked out once, from the listener passed in, and is not updated if
        // listener is assigned later.
        this.useCallback = listener != null;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.waitinglistcardview, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        holder.nameText.setText(items.get(position).fullName);
        // The position is taken at bind time, so a recycled card gets a new listener for the
        // patient it now shows.
        holder.itemView.setOnClickListener(new ReportCardClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CardHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public CardHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txtViewPatientName);
        }
    }
}
