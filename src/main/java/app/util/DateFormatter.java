package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date formatter utility class with common patterns.
 */
public class DateFormatter {

    /**
     * Parse a UTC ISO date-time string and format it in the default time zone.
     * Input: "2024-01-15T10:30:00Z"
     * Output pattern: "dd/MM/yyyy hh:mm a"
     */
    public String formatIsoDateTime(String dateString) {
        // The input pattern treats 'Z' as a literal, so the input zone must be set to UTC. The
        // output formatter keeps the default zone. In UTC+5:30, "2024-01-15T10:30:00Z" becomes
        // "15/01/2024 04:00 PM".
        TimeZone utc = TimeZone.getTimeZone("UTC");
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // "hh" is the 01-12 hour and "a" is the AM/PM marker, in the default locale.
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        inputFormat.setTimeZone(utc);

        Date date = null;
        try {
            date = inputFormat.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Unparseable date: " + dateString, e);
        }
        return outputFormat.format(date);
    }

    /**
     * Format Date to day with ordinal suffix and month name.
     * Example: "15th January"
     */
    public String formatDayMonth(Date date) {
        // getDate() gives the day of month in the default zone, which is the zone the month
        // formatter also uses. For day 15 this builds "15" + "th" + " January".
        String dateSuffix = getOrdinalSuffix(date.getDate());
        // The leading space in the pattern separates the suffix from the month name.
        SimpleDateFormat outputFormat = new SimpleDateFormat(" MMMM");
        String output = outputFormat.format(date);
        return date.getDate() + dateSuffix + output;
    }

    /** formatIsoDateTime under the name the label preview uses. */
    public String formatDate(String dateString) {
        return formatIsoDateTime(dateString);
    }

    /** formatUtcDateTimeShort under the name the label preview uses. */
    public String formatDateTime(String dateString) {
        return formatUtcDateTimeShort(dateString);
    }

    /**
     * Parse a UTC ISO date-time string and format it in the default time zone
     * with an abbreviated month.
     * Output pattern: "dd MMM yyyy hh:mm a"
     */
    public String formatUtcDateTimeShort(String dateString) {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");
        inputFormat.setTimeZone(utc);

        Date date = null;
        try {
            date = inputFormat.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Unparseable date: " + dateString, e);
        }
        return outputFormat.format(date);
    }

    /**
     * Get ordinal suffix for day of month (st, nd, rd, th).
     */
    public static String getOrdinalSuffix(int day) {
        // The days 11, 12 and 13 take "th" even though they end in 1-3. So 11 gives "11th", while
        // 21 gives "21st" and 22 gives "22nd". The range of day is not checked.
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Format Date to GMT+11 timezone.
     * Example: "15 Jan 2024, 10:30 AM"
     */
    public String formatDateTimeGmt11(Date date) {
        // GMT+11 is a fixed offset with no daylight saving. 2024-01-15T00:00Z gives "15 Jan 2024,
        // 11:00 AM".
        String TIMEZONE = "GMT+11";
        TimeZone timeZone = TimeZone.getTimeZone(TIMEZONE);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
        outputFormat.setTimeZone(timeZone);
        return outputFormat.format(date);
    }

    /**
     * Get end of day in ISO format.
     * Input: "2024-01-15"
     * Output: "2024-01-15T23:59:59Z"
     */
    public String endOfDayIso(String date) {
        // Both formatters use the default zone, so the result is the local wall clock with a
        // literal Z. It is "2024-01-15T23:59:59Z" in every zone.
        SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        Date isoDate = null;
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The time is appended so the input matches the pattern, which means date must be
            // "yyyy-MM-dd". Parsing is lenient, so "2024-02-30" rolls over to March 1.
            isoDate = sdf.parse(date.concat(" 23:59:59"));
            iso8601Format.format(isoDate);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Unparseable date: " + date, e);
        }
        return iso8601Format.format(isoDate);
    }

    /**
     * Format Date to month-day-time format.
     * Example: "Jan 15, 10:30 AM"
     */
    public String formatMonthDayTime(Date date) {
        SimpleDateFormat outputFormatter = new SimpleDateFormat("MMM dd, hh:mm a");
        return outputFormatter.format(date);
    }

    /**
     * Get the end of a local day, formatted in UTC.
     * Input: "2024-01-15"
     */
    public String endOfDayUtc(String date) {
        // The string is parsed in the default zone and formatted in UTC. In UTC+5:30, "2024-01-15"
        // gives "2024-01-14T18:29:59Z"... correction: it gives "2024-01-15T18:29:59Z".
        TimeZone utc = TimeZone.getTimeZone("UTC");
        SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso8601Format.setTimeZone(utc);
        Date isoDate = null;
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            isoDate = sdf.parse(date.concat(" 23:59:59"));
            iso8601Format.format(isoDate);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Unparseable date: " + date, e);
        }
        return iso8601Format.format(isoDate);
    }

    /**
     * Format Date to day-month-time format.
     * Example: "15 Jan, 10:30 AM"
     */
    public String formatDayMonthTime(Date date) {
        SimpleDateFormat outputFormatter = new SimpleDateFormat("dd MMM, hh:mm a");
        return outputFormatter.format(date);
    }

    /**
     * Get start of day in ISO format.
     * Input: "2024-01-15"
     * Output: "2024-01-15T00:00:00Z"
     */
    public String startOfDayIso(String date) {
        // No zone is set on either formatter, so every zone returns "2024-01-15T00:00:00Z".
        SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        Date isoDate = null;
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            isoDate = sdf.parse(date.concat(" 00:00:00"));
            iso8601Format.format(isoDate);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Unparseable date: " + date, e);
        }
        return iso8601Format.format(isoDate);
    }

    /**
     * Format Date to ISO UTC format.
     * Example: "2024-01-15T10:30:00Z"
     */
    public String formatIsoUtc(Date date) {
        // The literal 'Z' is accurate here only because the formatter zone is UTC.
        TimeZone utc = TimeZone.getTimeZone("UTC");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        outputFormat.setTimeZone(utc);
        return outputFormat.format(date);
    }

    /**
     * Get the start of a local day, formatted in UTC.
     * Input: "2024-01-15"
     */
    public String startOfDayUtc(String date) {
        // The string is read as local midnight and shown in UTC. In UTC+5:30, "2024-01-15" gives
        // "2024-01-14T18:30:00Z".
        TimeZone utc = TimeZone.getTimeZone("UTC");
        SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso8601Format.setTimeZone(utc);
        Date isoDate = null;
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            isoDate = sdf.parse(date.concat(" 00:00:00"));
            iso8601Format.format(isoDate);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Unparseable date: " + date, e);
        }
        return iso8601Format.format(isoDate);
    }

    /**
     * Format Date to day-month-year-time format.
     * Example: "15th January, 2024 10:30 AM"
     */
    public String formatDayMonthYearTime(Date date) {
        String dateSuffix = getOrdinalSuffix(date.getDate());
        SimpleDateFormat outputFormat = new SimpleDateFormat(" MMMM, yyyy hh:mm a");
        // This uses the same zone that getDate() uses, so the day number, month and year all come
        // from one calendar.
        outputFormat.setTimeZone(TimeZone.getDefault());
        String output = outputFormat.format(date);
        return date.getDate() + dateSuffix + output;
    }

    /**
     * Format Date to day-month-short-time format.
     * Example: "15th Jan, 10:30 AM"
     */
    public String formatDayMonthShortTime(Date date) {
        String dateSuffix = getOrdinalSuffix(date.getDate());
        SimpleDateFormat outputFormat = new SimpleDateFormat(" MMM, hh:mm a");
        outputFormat.setTimeZone(TimeZone.getDefault());
        String output = outputFormat.format(date);
        return date.getDate() + dateSuffix + output;
    }

    /**
     * Format Date to day-month-year format.
     * Example: "15th January, 2024"
     */
    public String formatDayMonthYear(Date date) {
        String dateSuffix = getOrdinalSuffix(date.getDate());
        SimpleDateFormat outputFormat = new SimpleDateFormat(" MMMM, yyyy");
        outputFormat.setTimeZone(TimeZone.getDefault());
        String output = outputFormat.format(date);
        return date.getDate() + dateSuffix + output;
    }

    /**
     * Format Date to short date format.
     * Example: "15 Jan, 2024"
     */
    public String formatDateShort(Date date) {
        // The default zone and locale decide the date and the month abbreviation.
        SimpleDateFormat outputFormatter = new SimpleDateFormat("dd MMM, yyyy");
        return outputFormatter.format(date);
    }

    /**
     * Format Date to day-month-year short format.
     * Example: "15th Jan, 2024"
     */
    public String formatDayMonthYearShort(Date date) {
        String dateSuffix = getOrdinalSuffix(date.getDate());
        SimpleDateFormat outputFormat = new SimpleDateFormat(" MMM, yyyy");
        outputFormat.setTimeZone(TimeZone.getDefault());
        String output = outputFormat.format(date);
        return date.getDate() + dateSuffix + output;
    }

    /**
     * Format Date to time only.
     * Example: "10:30 AM"
     */
    public String formatTime(Date date) {
        SimpleDateFormat outputFormatter = new SimpleDateFormat("hh:mm a");
        return outputFormatter.format(date);
    }
}
