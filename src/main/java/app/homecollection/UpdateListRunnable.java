/*
 * Takes the activity from the fetch task it was built with. It empties personList before
 * populateList fills it again, so rows are not shown twice after a refresh.
 */
package app.homecollection;

import com.cyvitia.HomeCollection.CollectingPersonList;

/**
 * Runs on the main thread after the collecting persons were fetched and saved: the list is built
 * again from the database.
 */
public class UpdateListRunnable implements Runnable {
    public final CollectingPersonList.FetchPersonsTask task;

    public UpdateListRunnable(CollectingPersonList.FetchPersonsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        CollectingPersonList activity = task.activity;
        // populateList appends, so the old rows go first.
        activity.personList.clear();
        activity.populateList();
    }
}
