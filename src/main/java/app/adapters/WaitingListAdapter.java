/*
 * Shows patients in a waiting list as cards with name, sex and age, test progress and status
 * flags, and opens a patient's reports on tap through WaitingListClickListener. updateItems
 * reconciles the held list with a new one in place, sending item-level notifications before a full
 * refresh. What a card shows depends on the isDoctor preference and, for doctors, on the doctor
 * type read from DatabaseHelper. mode narrows the doctor type 1 view.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.cyvitia.R;

import app.support.RequestBuilder;
import app.ui.PatientRecord3;
import app.db.DatabaseHelper;
import app.util.AppUtils;

import java.util.List;

public class WaitingListAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list itself; updateItems edits it in place and the click listener reads
     * from it.
     */
    public List<PatientRecord3>items;
    public Context context;
    public DatabaseHelper helper;
    /**
     * Only the doctor type 1 layout reads mode: 0 shows the progress bar and count, and anything
     * else hides them.
     */
    public int mode;

    /**
     * Reconciles items with updatedItems in three passes, matching records through equals: remove,
     * insert, then reorder. For example, with items [A, B, C] and updated [C, A, D], the first
     * pass removes B to give [A, C]. The second inserts D at index 2 to give [A, C, D]. The third,
     * walking back from the end, moves A from 0 to 1 to give [C, A, D].
     */
    public void updateItems(List<PatientRecord3> updatedItems){
        int p, c, idx;

        PatientRecord3 merec;
        PatientRecord3 crec;

        // Walks backwards so removing an entry does not shift the indexes still to be checked.
        for(p = items.size()-1; p >= 0; p--) {
            merec = items.get(p);
            if(!updatedItems.contains(merec))
            {
                items.remove(p);
                notifyItemRangeRemoved(p, 1);
            }
        }
        c = updatedItems.size();
        // After the first pass items holds only records from updatedItems, and each earlier record
        // has already been kept or inserted. So, as long as updatedItems has no duplicates, index
        // p is never past the end of items.
        for(p = 0; p < c; p++) {
            crec = updatedItems.get(p);
            if(!items.contains(crec))
            {
                items.add(p, crec);
                notifyItemRangeInserted(p, 1);
            }
        }
        c = updatedItems.size();
        p = c; // Start from end
        // Going from the end, each record is moved to its own index, so once p reaches 0 items has
        // the same order as updatedItems.
        while(--p >= 0){
            crec = updatedItems.get(p);
            idx = items.indexOf(crec);
            if(idx >= 0 && idx != p)
            {
                merec = items.remove(idx);
                items.add(p, merec);
                notifyItemMoved(idx, p);
            }
        }

        // Rebinds every row after the item-level notifications, so each card's stored click
        // position matches its current index.
        notifyDataSetChanged();
    }

    /** Shows the given records, as updateItems does (the name the search watchers call). */
    public void updateList(List<PatientRecord3> records) {
        updateItems(records);
    }

    /** Shows the given records, as updateItems does (the name the completed list calls). */
    public void setReports(List<PatientRecord3> records) {
        updateItems(records);
    }

    /**
     * Creates a DatabaseHelper on this context, used in binding to read the doctor type.
     */
    public WaitingListAdapter(List<PatientRecord3> resultList, Context context, int mode) {
        this.items = resultList;
        this.context = context;
        helper = new DatabaseHelper(context);
        this.mode = mode;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = RequestBuilder.inflate(parent, R.layout.waitinglistcardview,parent,false);
        return new WaitingListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WaitingListViewHolder viewHolder = (WaitingListViewHolder)holder;

        // Any failure while binding, including reading the doctor record, is logged. The rest of
        // the bind is then skipped; the card shows only the row's name and keeps its click listener.
        try{

            PatientRecord3 item = items.get(position);
            // Reads the role flags on each bind; isDoctor defaults to 0 when unset, which gives
            // the non-doctor layout.
            SharedPreferences preferences = context.getSharedPreferences(AppUtils.PREFS_NAME,
                    Context.MODE_PRIVATE);
            int isDoctor = preferences.getInt("isDoctor", 0);
            int isCollectionCenter = preferences.getInt("isCollectionCenter", 3);
            Animation animation = new AlphaAnimation((float)0.0, 1); // Change alpha from invisible to fully visible
            animation.setDuration(600);
            animation.setFillAfter(true);

            Animation anim= new AlphaAnimation(1,(float)0.0); // Change alpha from fully visible to invisible
            anim.setDuration(600);
            anim.setFillAfter(true);

            // isDoctor 1 picks a layout by doctor type and 0 the general layout. Any other value
            // sets only the click listener, leaving the views as last bound.
            if(isDoctor == 1) {
                int doctor_type = helper.getDoctor().doctorType;

                // A doctor type other than 0 or 1 matches no case and binds no fields.
                switch (doctor_type) {

                    case 0:

                        viewHolder.patientName.setText(item.fullName);
                        // An age of "0" is shown as "-": sex "Male" with age "0" reads "Male - -",
                        // and with age "45" reads "Male - 45".
                        viewHolder.genderText.setText(item.sex + " - " + (!item.age.equalsIgnoreCase("0") ? item.age : "-"));
                        // Hidden when the referral name is null or empty so the row takes no
                        // space.
                        if (item.referralName != null && !item.referralName.equals("")) {
                            viewHolder.referralName.setVisibility(View.VISIBLE);
                            viewHolder.referralName.setText(item.referralName.trim());
                        } else {
                            viewHolder.referralName.setVisibility(View.GONE);
                        }
                        // The bar is measured against totalCount: approved tests fill the primary
                        // part, tests with results the secondary part. For example, 5 tests, 2
                        // approved and 3 with results show as 2 solid, 3 shaded and "3 / 5".
                        viewHolder.progressBar.setMax(item.totalCount);
                        viewHolder.progressBar.setProgress(item.signedCount);
                        viewHolder.progressBar.setSecondaryProgress(item.completedCount);
                        viewHolder.countText.setText(item.completedCount + " / " + (item.totalCount));
                        // billComplete 0 shows the bill-pending flag; any other value hides it.
                        if (item.billComplete == 0) {
                            viewHolder.billPendingFlag.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.billPendingFlag.setVisibility(View.GONE);
                        }
                        // A positive criticalValues count shows the critical-values label.
                        if (item.criticalValues > 0) {
                            viewHolder.criticalText.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.criticalText.setVisibility(View.GONE);
                        }
                        // Marked complete only when partialFill is 0 and every result is approved.
                        if (item.partialFill == 0 && item.signedCount == item.completedCount) {
                            viewHolder.completeFlag.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.completeFlag.setVisibility(View.GONE);
                        }
                        // tatStatus 2 shows the TAT band in red and 1 in orange; any other value
                        // hides it.
                        if (item.tatStatus == 2) {
                            viewHolder.tatLayout.setVisibility(View.VISIBLE);
                            viewHolder.tatLayout.setBackgroundColor(Color.RED);
                        } else if (item.tatStatus == 1) {
                            viewHolder.tatLayout.setVisibility(View.VISIBLE);
                            viewHolder.tatLayout.setBackgroundColor(Color.parseColor("#FFA500"));
                        } else {
                            viewHolder.tatLayout.setVisibility(View.GONE);
                        }

                        // This check must stay after the complete and TAT checks. Once syncedCount
                        // equals totalCount, the card turns grey with the synced icon, and the
                        // complete flag and TAT band set above are hidden again.
                        if (item.syncedCount != item.totalCount) {
                            viewHolder.syncedIcon.setVisibility(View.GONE);
                            viewHolder.itemLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        } else {
                            viewHolder.syncedIcon.setVisibility(View.VISIBLE);
                            viewHolder.itemLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            viewHolder.completeFlag.setVisibility(View.GONE);
                            viewHolder.tatLayout.setVisibility(View.GONE);

                        }

                        break;

                    case 1:
                        // This layout shows no referral, bill, critical or synced indicators, and
                        // does not set the complete flag or TAT band.
                        viewHolder.referralName.setVisibility(View.GONE);
                        viewHolder.patientName.setText(item.fullName);
                        viewHolder.genderText.setText(item.sex + " - " + (
                                (!item.age.equalsIgnoreCase("0")) ?
                                        item.age : "-"));
                        if (mode == 0) {
                            viewHolder.progressBar.setMax(item.totalCount);
                            viewHolder.progressBar.setProgress(item.signedCount);
                            viewHolder.progressBar.setSecondaryProgress(item.completedCount);
                            viewHolder.countText.setText(item.completedCount + " / " + (item.totalCount));
                        } else {
                            viewHolder.progressBar.setVisibility(View.GONE);
                            viewHolder.countText.setVisibility(View.GONE);

                        }

                        viewHolder.syncedIcon.setVisibility(View.GONE);
                        viewHolder.billPendingFlag.setVisibility(View.GONE);
                        viewHolder.criticalText.setVisibility(View.GONE);
                        viewHolder.itemLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

                        break;
                }

            }else if(isDoctor == 0){

                // Same fields as doctor type 0, except that the referral name is always hidden.
                viewHolder.patientName.setText(item.fullName);
                viewHolder.genderText.setText(item.sex + " - " +
                        (!item.age.equalsIgnoreCase("0") ? item.age : "-" ));
                viewHolder.progressBar.setMax(item.totalCount);
                viewHolder.progressBar.setProgress(item.signedCount);
                viewHolder.progressBar.setSecondaryProgress(item.completedCount);
                viewHolder.countText.setText( item.completedCount + " / "  + (item.totalCount));
                viewHolder.referralName.setVisibility(View.GONE);
                if(item.billComplete == 0){
                    viewHolder.billPendingFlag.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.billPendingFlag.setVisibility(View.GONE);
                }
                if(item.criticalValues > 0){
                    viewHolder.criticalText.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.criticalText.setVisibility(View.GONE);
                }
                if(item.tatStatus == 2){
                    viewHolder.tatLayout.setVisibility(View.VISIBLE);
                    viewHolder.tatLayout.setBackgroundColor(Color.RED);
                }else if(item.tatStatus == 1){
                    viewHolder.tatLayout.setVisibility(View.VISIBLE);
                    viewHolder.tatLayout.setBackgroundColor(Color.parseColor("#FFA500"));
                }else {
                    viewHolder.tatLayout.setVisibility(View.GONE);
                }
                if(item.partialFill == 0 && item.signedCount == item.completedCount){
                    viewHolder.completeFlag.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.completeFlag.setVisibility(View.GONE);
                }
                // As in the doctor layout, a fully synced patient gets the grey card and loses the
                // complete flag and TAT band.
                if(item.syncedCount != item.totalCount) {
                    viewHolder.syncedIcon.setVisibility(View.GONE);
                    viewHolder.itemLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                else {
                    viewHolder.syncedIcon.setVisibility(View.VISIBLE);
                    viewHolder.itemLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    viewHolder.completeFlag.setVisibility(View.GONE);
                    viewHolder.tatLayout.setVisibility(View.GONE);
                }

            }
            // The listener captures position at bind time and reads items at that index when
            // tapped.
            viewHolder.card.setOnClickListener(new WaitingListClickListener(this, position));

        }catch (Exception e){
            Log.e("Waiting List Adapter", "WaitingList", e);
            viewHolder.patientName.setText(items.get(position).fullName);
            viewHolder.genderText.setText("");
            viewHolder.countText.setText("");
            viewHolder.card.setOnClickListener(new WaitingListClickListener(this, position));
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each view once per card so binds can set them without repeated findViewById calls.
     */
    public static class WaitingListViewHolder extends RecyclerView.ViewHolder{

        public TextView patientName, genderText,countText, billPendingFlag, criticalText,indirectText, referralName, completeFlag;
        public ProgressBar progressBar;
        public LinearLayout itemLayout, tatLayout;
        public ImageView syncedIcon;
        public MaterialCardView card;

        public WaitingListViewHolder(@NonNull View itemView) {
            super(itemView);

            patientName = (TextView) itemView.findViewById(R.id.txtViewPatientName);
            referralName = (TextView) itemView.findViewById(R.id.txtReferralName);
            genderText = (TextView) itemView.findViewById(R.id.txtViewGender);
            billPendingFlag = (TextView) itemView.findViewById(R.id.txtViewBillPendingFlag);
            indirectText = (TextView) itemView.findViewById(R.id.txtViewIndirect);
            progressBar = (ProgressBar)itemView.findViewById(R.id.testProgress);
            countText = (TextView)itemView.findViewById(R.id.txtViewCount);
            criticalText = (TextView) itemView.findViewById(R.id.txtViewCriticalValues);
            completeFlag = itemView.findViewById(R.id.txtViewCompleteFlag);
            itemLayout = itemView.findViewById(R.id.linearLayoutCardView);
            tatLayout = itemView.findViewById(R.id.layoutTAT);
            syncedIcon = itemView.findViewById(R.id.imgViewAllSynced);
            card = itemView.findViewById(R.id.waiting_list_card);

        }
    }
}
