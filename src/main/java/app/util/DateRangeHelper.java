/*
 * Maps a filter code to an inclusive from/to day pair. LocalDate.now() is read on each call, so
 * the result follows the current day. LocalDate.toString formats both ends as ISO dates.
 */
package app.util;

import org.joda.time.LocalDate;

/**
 * Start and end days of the preset date filters, counted from today in the device's time zone.
 * The codes are the filter codes the screens store: 1 Today, 2 Yesterday, 3 This week, 4 Last
 * week, 5 This month, 6 Last month, 7 Last seven days, 8 Last two days. Weeks run Monday to
 * Sunday.
 */
public class DateRangeHelper {

    /**
     * Returns {from, to} as "yyyy-MM-dd" day strings, both ends included. For example, on
     * Wednesday 2024-01-17 code 3 gives {"2024-01-15", "2024-01-21"} and code 6 gives
     * {"2023-12-01", "2023-12-31"}. A code without a preset (such as 9, custom) gives null.
     */
    public static String[] getDateRange(int code) {
        LocalDate today = LocalDate.now();
        LocalDate from, to;
        switch (code) {
            case 1:
                from = today;
                to = today;
                break;
            case 2:
                from = today.minusDays(1);
                to = from;
                break;
            case 3:
                // withDayOfWeek(1) and withDayOfWeek(7) give the Monday and Sunday of the current
                // ISO week, so the end of the range can lie in the future.
                from = today.withDayOfWeek(1);
                to = today.withDayOfWeek(7);
                break;
            case 4:
                from = today.minusWeeks(1).withDayOfWeek(1);
                to = today.minusWeeks(1).withDayOfWeek(7);
                break;
            case 5:
                from = today.withDayOfMonth(1);
                // This month ends at today, not at the month's last day, unlike code 6.
                to = today;
                break;
            case 6:
                from = today.minusMonths(1).withDayOfMonth(1);
                // withMaximumValue gives that month's last day, which is 28 to 31. On 2024-03-31,
                // minusMonths(1) gives 2024-02-29, so the range is 2024-02-01 to 2024-02-29.
                to = today.minusMonths(1).dayOfMonth().withMaximumValue();
                break;
            case 7:
                // The range covers seven days including today: on 2024-01-17 it runs from
                // 2024-01-11 to 2024-01-17.
                from = today.minusDays(6);
                to = today;
                break;
            case 8:
                from = today.minusDays(1);
                to = today;
                break;
            default:
                return null;
        }
        return new String[]{from.toString(), to.toString()};
    }
}
