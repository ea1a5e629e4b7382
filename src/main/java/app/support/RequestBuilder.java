/*
 * Static helpers with no state of their own; each call works only on the objects passed in. The
 * dialog helpers chain in a fixed order: setUpDialog, then copyWindowAttributes, then the caller
 * changes the parameters, then applyAndFindView applies them. The date helpers pair the same way,
 * with withSuffix starting the builder and formatDate finishing it.
 */
package app.support;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Map;

import app.util.ApiClient;

/**
 * Small static helpers shared by the screens: preferences, form fields, strings, dialogs, the
 * local database and request parameters.
 */
public class RequestBuilder {

    /** Runs each statement in order on the database. */
    public static void execAll(SQLiteDatabase db, String... statements) {
        // Statements run one by one outside any transaction. If one throws, the ones before it
        // stay applied and the rest are skipped.
        for (String sql : statements) {
            db.execSQL(sql);
        }
    }

    /** Runs the query on the helper's database and moves the cursor to the first row. */
    public static Cursor query(SQLiteOpenHelper helper, String sql, String[] args) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
        // The result of moveToFirst is dropped, so with no rows the cursor sits on no row and
        // callers should check getCount before reading. The caller owns the cursor and must close
        // it.
        cursor.moveToFirst();
        return cursor;
    }

    /** Saves an int in the preferences. */
    public static void putInt(SharedPreferences prefs, String key, int value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after already sees the new value.
        prefs.edit().putInt(key, value).apply();
    }

    /** Puts the calendar's first field in the bundle under the key and returns its second field. */
    public static int putFieldAndGet(Calendar calendar, int field, Bundle bundle, String key, int returnedField) {
        // With field YEAR and returnedField MONTH, the bundle gets the year and the month comes
        // back zero-based, so March returns 2.
        bundle.putInt(key, calendar.get(field));
        return calendar.get(returnedField);
    }

    /** The field's text without leading and trailing whitespace. */
    public static String getTextValue(EditText field) {
        return field.getText().toString().trim();
    }

    /** Length of the field's text; whitespace alone counts as empty. */
    public static int getTextLength(EditText field) {
        // The text is trimmed first, so "  ab " gives 2 and "   " gives 0.
        return getTextValue(field).length();
    }

    /** True when the field's text is exactly the given value. */
    public static boolean matchesText(EditText field, String value) {
        // There is no trimming and case counts, so " yes" or "Yes" does not match "yes".
        return field.getText().toString().equals(value);
    }

    /** Shows a name with its first letter in upper case; null stays null. */
    public static String format(String name) {
        // Only the first character changes, so "mARY" becomes "MARY". An empty string comes back
        // as it was, and upper-casing uses the default locale.
        if (name == null || name.isEmpty()) {
            return name;
        }
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    /** Inflates the layout with the parent's context. */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        // The parent only supplies the context. Whether the new view is added to a parent depends
        // on root and attachToRoot alone.
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder().append(start);
    }

    public static StringBuilder joinToBuilder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static void appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
    }

    public static String appendToString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** Appends the value and shows the whole text in the view. */
    public static void appendAndSetText(StringBuilder builder, String value, TextView view) {
        // The builder keeps the value, so a second call on the same builder shows the old text
        // followed by the new value.
        view.setText(builder.append(value).toString());
    }

    public static void appendAndSetText(StringBuilder builder, String value, String suffix, TextView view) {
        view.setText(builder.append(value).append(suffix).toString());
    }

    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    /** Starts a date text with the year and the separator, e.g. "2024-". */
    public static StringBuilder withSuffix(int year, String separator) {
        return new StringBuilder().append(year).append(separator);
    }

    /**
     * Finishes a date text begun by withSuffix: the month plus the offset (DatePicker months start
     * at 0), the separator and the day, e.g. "2024-3-7".
     */
    public static String formatDate(int month, int offset, StringBuilder builder, String separator, int day) {
        // Numbers are not zero-padded, so month 2 with offset 1 and day 7 give 3 and 7, not 03 and
        // 07.
        return builder.append(month + offset).append(separator).append(day).toString();
    }

    /** Puts the value in the request parameters and returns a client to send them. */
    public static ApiClient addParam(Map<String, String> params, String key, String value) {
        // The map is changed in place and keeps every earlier key, so calls on one map build up
        // the full request, and an existing key is overwritten. Each call returns a new ApiClient.
        params.put(key, value);
        return new ApiClient();
    }

    /** Puts the number, as text, in the request parameters and returns a client to send them. */
    public static ApiClient addIntParam(int value, Map<String, String> params, String key) {
        // String.valueOf turns 42 into "42" and -1 into "-1".
        params.put(key, String.valueOf(value));
        return new ApiClient();
    }

    /** Gives the dialog the window feature and the layout; returns fresh window parameters. */
    public static WindowManager.LayoutParams setUpDialog(Dialog dialog, int feature, int layout) {
        // The feature must be requested before setContentView, because Android throws once content
        // is set. The returned parameters stay empty until copyWindowAttributes fills them.
        dialog.requestWindowFeature(feature);
        dialog.setContentView(layout);
        return new WindowManager.LayoutParams();
    }

    /** Copies the dialog window's current attributes into the parameters. */
    public static void copyWindowAttributes(Dialog dialog, WindowManager.LayoutParams params) {
        params.copyFrom(dialog.getWindow().getAttributes());
    }

    /** Applies the parameters to the dialog's window and finds the view by id. */
    public static View applyAndFindView(Dialog dialog, WindowManager.LayoutParams params, int id) {
        dialog.getWindow().setAttributes(params);
        return dialog.findViewById(id);
    }

    /** Gives the dialog the window feature and the layout, then finds the view by id. */
    public static View inflateDialogView(Dialog dialog, int feature, int layout, int id) {
        // The same order rule as setUpDialog applies: feature first, then content, then the
        // lookup. The lookup returns null if the layout has no view with that id.
        dialog.requestWindowFeature(feature);
        dialog.setContentView(layout);
        return dialog.findViewById(id);
    }

    public static AlertDialog.Builder setTitleMessageIcon(AlertDialog.Builder builder, String title, String message, int icon) {
        return builder.setTitle(title).setMessage(message).setIcon(icon);
    }
}
