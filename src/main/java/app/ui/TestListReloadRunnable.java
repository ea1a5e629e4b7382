/*
 * Runnable that, when run, asks the test list activity reached through the fetch task to load its
 * tests again.
 */
package app.ui;

import com.cyvitia.TestListActivity;

public class TestListReloadRunnable implements Runnable {
    public final TestListActivity.FetchTestsTask holder;

    public TestListReloadRunnable(TestListActivity.FetchTestsTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.loadTests();
    }
}
