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
    private Hc() {
    }

    /** The server's record of a home collection visit. */
    static JSONObject visit(int id) {
        return server.store.find("homeCollections", "id", id);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The currency sign that login stored for the lab. */
    static String currency() {
        return prefs().getString("currency", "\u20b9");
    }

    /** The card of the list whose name line holds the name, or null; lays the list out first. */
    static View card(RecyclerView list, String name) {
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView fullName = list.getChildAt(i).findViewById(R.id.txtFullName);
            if (fullName != null && fullName.getText().toString().contains(name)) return list.getChildAt(i);
        }
        return null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the item of the popup menu that was shown last. */
    static void choose(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView());
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getTitle().toString().equals(title)) {
                list.performItemClick(null, i, items.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
