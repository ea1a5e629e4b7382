/*
 * Uses Integer.compare on insightPosition, which can't overflow the way subtracting could. For
 * example, cards at positions 2 and 0 sort as 0 then 2.
 */
package app.dashboard;

import java.util.Comparator;

import app.ui.DailyInsight;

/**
 * Orders the daily insight cards by their saved position, first card first.
 */
public class InsightOrderComparator implements Comparator<DailyInsight> {

    public InsightOrderComparator(DashboardAdapter adapter) {
    }

    @Override
    public int compare(DailyInsight first, DailyInsight second) {
        return Integer.compare(first.insightPosition, second.insightPosition);
    }
}
