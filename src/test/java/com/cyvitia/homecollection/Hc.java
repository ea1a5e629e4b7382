/*
 * Helpers that the home collection tests share to read the screen and the test server's data.
 * visit and currency read the server's store and the app's preferences. card lays out the window
 * and finds a list card by name. pick and choose drive a date and time dialog and the latest popup
 * menu, and each ends with idle so the app has reacted before the test goes on. The private find
 * is the tree walk behind both pick and choose.
 */
package com.cyvitia.homecollection;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.AppTestBase;
import com.cyvitia.R;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import app.util.AppUtils;

/** What the home collection tests look at: cards of a list, the server's visits, popup menus. */
final class Hc extends AppTestBase {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private Hc() {
    }

    /** The server's record of a home collection visit. */
    static JSONObject visit(int id) {
        return server.store.find("homeCollections", "id", id);
    }

    static SharedPreferences prefs() {
        // The same preferences file the app writes to, so tests can read and edit what it stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The currency sign that login stored for the lab. */
    static String currency() {
        // Returns the fixed default sign when no currency was stored.
        return prefs().getString("currency", "\u20b9");
    }

    /** The card of the list whose name line holds the name, or null; lays the list out first. */
    static View card(RecyclerView list, String name) {
        View root = list.getRootView();
        // A RecyclerView only has child views for rows that fit after layout, so the whole window
        // is measured and laid out at 1080 by 1920 first. A card that falls below that height is
        // not a child, and the method then returns null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView fullName = list.getChildAt(i).findViewById(R.id.txtFullName);
            // Matches by substring, so a name line with more text around the name still matches,
            // and the first matching card wins.
            if (fullName != null && fullName.getText().toString().contains(name)) return list.getChildAt(i);
        }
        return null;
    }

    static String text(View parent, int id) {
        // Throws if the view has no such id or the view is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Sets the date and time pickers of a date and time dialog and taps its Done button. */
    static void pick(android.app.Dialog dialog, java.util.Calendar day, int hour, int minute) {
        View root = dialog.getWindow().getDecorView();
        android.widget.DatePicker date = find(root, android.widget.DatePicker.class);
        android.widget.TimePicker time = find(root, android.widget.TimePicker.class);
        // Calendar months count from zero, as DatePicker's do, so the month passes through
        // unchanged.
        date.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        time.setHour(hour);
        time.setMinute(minute);
        // The dialog's last view is its Done button.
        ViewGroup column = (ViewGroup) date.getParent();
        column.getChildAt(column.getChildCount() - 1).performClick();
        idle();
    }

    /** Taps the item of the popup menu that was shown last. */
    static void choose(String title) {
        // Only the most recently shown popup is searched, so the menu must have been opened just
        // before this call.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Each item of the popup list's adapter is a MenuItem, and its title must match
            // exactly.
            if (((MenuItem) items.getItem(i)).getTitle().toString().equals(title)) {
                // Clicks by position and item id, which runs the list's item click listener.
                list.performItemClick(null, i, items.getItemId(i));
                idle();
                return;
            }
        }
        // When no item has that title, the test fails here rather than clicking nothing.
        throw new AssertionError("no menu item " + title);
    }

    /** The first view of the type in the tree. */
    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first with children in order, and returns null when nothing matches.
        if (type.isInstance(view)) return type.cast(view);
        // The search never descends into a DatePicker or TimePicker, so none of their inner views
        // are ever returned.
        if (view instanceof ViewGroup && !(view instanceof android.widget.DatePicker) && !(view instanceof android.widget.TimePicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
