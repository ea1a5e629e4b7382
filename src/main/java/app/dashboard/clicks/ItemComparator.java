/*
 * Orders insight items by insightPosition in ascending order, comparing them as doubles, so 2
 * sorts before 5. The adapter passed to the constructor is not kept.
 */
package app.dashboard.clicks;

import java.util.Comparator;

import app.ui.InsightItem;

public class ItemComparator implements Comparator {
    @Override
    public int compare(Object o, Object o2) {
        InsightItem first = (InsightItem) o;
        InsightItem second = (InsightItem) o2;
        return Double.valueOf(first.insightPosition).compareTo(Double.valueOf(second.insightPosition));
    }

    public ItemComparator(InsightsAdapter adapter) {
    }
}
