/*
 * Filters the test list as the search text changes, gives the result to the adapter and scrolls to
 * the top. onTextChanged filters sortedTests, and afterTextChanged then filters allTests for the
 * same edit, so the list built from allTests is the one left showing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvitia.TestListActivity;

import java.util.List;

public class TestListSearchWatcher implements TextWatcher {
    public final TestListActivity activity;

    public TestListSearchWatcher(TestListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        List tests = TestListActivity.filterTests(activity, activity.sortedTests,
                s.toString());
        activity.testAdapter.updateList(tests);
        activity.recyclerView.scrollToPosition(0);
    }

    @Override
    public void afterTextChanged(Editable s) {
        List tests = TestListActivity.filterTests(activity, activity.allTests,
                s.toString());
        // Scrolling to position 0 after each update keeps the first match in view.
        activity.testAdapter.updateList(tests);
        activity.recyclerView.scrollToPosition(0);
    }
}
