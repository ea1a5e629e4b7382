/*
 * One row listener for two fragments: the ongoing tab and the unassigned tab. It reads the person
 * id from the row's TextView, dismisses the fragment's person list dialog, and starts that
 * fragment's assign task with the collection id and the person id.
 */
package app.homecollection;

import android.view.View;
import android.widget.TextView;

/**
 * A row of the collecting person list: closes the list and assigns the collection to the person
 * whose id the row shows.
 */
public class AssignCollectingPersonListener implements View.OnClickListener {
    /**
     * Only one of ongoing and unassigned is set, by whichever constructor ran. onClick sends the
     * tap to the ongoing fragment when that field is non-null, and otherwise to the unassigned
     * one.
     */
    public OngoingHcFragment ongoing;
    public HomeCollectionFragment unassigned;
    public final int homeCollectionId;
    public final TextView personIdView;

    public AssignCollectingPersonListener(OngoingHcFragment fragment, int homeCollectionId, TextView personIdView) {
        this.ongoing = fragment;
        this.homeCollectionId = homeCollectionId;
        this.personIdView = personIdView;
    }

    public AssignCollectingPersonListener(HomeCollectionFragment fragment, int homeCollectionId, TextView personIdView) {
        this.unassigned = fragment;
        this.homeCollectionId = homeCollectionId;
        this.personIdView = personIdView;
    }

    @Override
    public void onClick(View view) {
        // The id is passed on as text, not parsed to a number.
        String personId = personIdView.getText().toString();
        if (ongoing != null) {
            // Each fragment keeps its list dialog in a differently named field and has its own
            // task class, hence the two branches.
            ongoing.collectingPersonDialog.dismiss();
            ongoing.new AssignPersonTask(homeCollectionId, personId).execute();
        } else {
            unassigned.unusedDialog.dismiss();
            unassigned.new AssignCollectingPersonTask(homeCollectionId, personId).execute();
        }
    }
}
