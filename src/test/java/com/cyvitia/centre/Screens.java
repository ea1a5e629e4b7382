/*
 * Static helpers for Robolectric screen tests. They log in and open a drawer screen, read and tap
 * views, and drive popup menus and date-and-time dialogs. They also answer the gallery and crop
 * requests of an image pick. Every helper works on the one application returned by app(), so
 * preferences, permissions, connectivity and the last popup are shared by all calls in a test.
 * Lookups lay the window out first so that lists have child rows, and find() walks the view tree
 * depth first.
 */
package com.cyvitia.centre;

import static com.cyvitia.LoginSteps.loginToDashboard;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvitia.AppTestBase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.intro.IntroActivity;
import app.util.AppUtils;

/** Steps and looks shared by the centre and appointment tests. */
public final class Screens extends AppTestBase {
    private Screens() {
    }

    /**
     * Logs in, opens the drawer item of the dashboard and answers the screen it opened; the intro
     * slides shown before a first visit are skipped.
     */
    public static <T extends Activity> T fromDrawer(String user, String password, int item) throws Exception {
        // Login comes first; the drawer item is clicked on the dashboard the login returned.
        Activity dashboard = loginToDashboard(user, password);
        dashboard.findViewById(item).performClick();
        Activity next = follow(dashboard);
        // Only one intro screen is passed: if follow answers an IntroActivity, its skip is called
        // and the screen after it is followed; any other screen is returned as it is.
        if (next instanceof IntroActivity) {
            ((IntroActivity) next).onSkip();
            next = follow(next);
        }
        // The cast is unchecked because T is erased, so a wrong T fails with ClassCastException
        // where the caller assigns the result, not here.
        @SuppressWarnings("unchecked") T screen = (T) next;
        return screen;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        // Each call opens the same private preferences file named by AppUtils.PREFS_NAME, so a
        // value written through one call is read by the next.
        return app().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void offline() {
        // With no active network info the ConnectivityManager reports no active network; this
        // lasts until a test sets a network again.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Lays the screen out, so that lists make their rows. */
    public static void layout(View any) {
        // The root is measured rather than the given view, so the whole window gets a fixed 1080
        // by 1920 pixel size; EXACTLY forces that size whatever the layout params ask.
        View root = any.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The row of the list whose text view holds the text, or null. */
    public static View row(ViewGroup list, int textId, String text) {
        // Only rows the list has made as children are searched, so an item below the laid-out
        // height is not found. The text is matched with contains and the first child wins: a
        // search for "12" also matches a row reading "120".
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A child without the text view gives null here and is skipped instead of failing.
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && view.getText().toString().contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    public static String text(View parent, int id) {
        // Throws NullPointerException when the id is not under the parent, and ClassCastException
        // when the view is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static boolean shown(View parent, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both give false; a missing id throws
        // NullPointerException.
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String text(Activity screen, int id) {
        // Searches from the decor view, so any view in the screen's window is found.
        return text(screen.getWindow().getDecorView(), id);
    }

    public static boolean shown(Activity screen, int id) {
        return shown(screen.getWindow().getDecorView(), id);
    }

    /** Taps the item of the popup menu that was shown last. */
    public static void choose(String title) {
        // Robolectric keeps the latest popup of the whole application, so the menu must have been
        // shown just before this call.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // The titles are compared exactly; every adapter item is cast to MenuItem, so an
            // adapter of other items fails with ClassCastException.
            if (((MenuItem) items.getItem(i)).getTitle().toString().equals(title)) {
                // The click passes no view, only the position and the item id.
                list.performItemClick(null, i, items.getItemId(i));
                // The method returns after the first match, so a later item with the same title is
                // never tapped.
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Sets the date and time of a date-and-time dialog, ticks its box if asked, and taps Done. */
    public static void pick(android.app.Dialog dialog, java.util.Calendar day, int hour, int minute, boolean tick) {
        View root = dialog.getWindow().getDecorView();
        android.widget.DatePicker date = find(root, android.widget.DatePicker.class);
        android.widget.TimePicker time = find(root, android.widget.TimePicker.class);
        // Calendar months start at 0, and updateDate takes the same zero-based month, so it passes
        // through unchanged: 15 March gives (year, 2, 15).
        date.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        // setHour takes 0 to 23 whatever the 12 or 24 hour display.
        time.setHour(hour);
        time.setMinute(minute);
        // The box and the Done button are found by position in the date picker's parent: the box
        // must be the second last child and Done the last, so reordering that layout breaks this
        // step.
        ViewGroup column = (ViewGroup) date.getParent();
        // When tick is false the box is left as it was, not cleared.
        if (tick) ((android.widget.CheckBox) column.getChildAt(column.getChildCount() - 2)).setChecked(true);
        column.getChildAt(column.getChildCount() - 1).performClick();
        idle();
    }

    /** The user allows the camera and the storage. */
    public static void grant() {
        // The permissions are granted to the application, so they hold for every screen until the
        // test ends.
        shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    /**
     * Answers the gallery and then the crop step of an image pick with a small PNG, as the
     * device's apps would; reading the file needs the storage permission, which is granted.
     */
    public static void pickImage(Activity activity) throws Exception {
        grant();
        // A real 40 by 30 PNG is written in the cache directory so that the screen can decode the
        // file it is handed.
        File png = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery request must be the next activity started for a result; reading it consumes
        // it, so the crop request becomes the next one. If none was started this returns null and
        // reading .intent throws.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // the crop app writes the cropped image to the file the screen names, and answers its Uri
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop request names its output in the "output" extra; its path is used as a file
        // path, so it must be a file Uri.
        Uri output = crop.getParcelableExtra("output");
        File cropped = new File(output.getPath());
        // The parent directories are made because the screen only names the file; REPLACE_EXISTING
        // lets a second pick in the same test overwrite it.
        cropped.getParentFile().mkdirs();
        java.nio.file.Files.copy(png.toPath(), cropped.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(output));
    }

    /** Makes the screen's options menu, as the toolbar does, and picks its Edit item. */
    public static void edit(Activity screen) {
        // The menu is built through the screen's own onCreateOptionsMenu so that anything the
        // screen sets up there exists before the item is chosen. The chosen RoboMenuItem carries
        // only the edit id.
        screen.onCreateOptionsMenu(new org.robolectric.fakes.RoboMenu(screen));
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.cyvitia.R.id.edit));
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // Pre-order and depth first: the view itself is tested before its children, so the first
        // match in child order is returned, or null.
        if (type.isInstance(view)) return type.cast(view);
        // Date and time pickers are not entered, so a type asked for inside them is never found
        // unless the picker itself is that type.
        if (view instanceof ViewGroup && !(view instanceof android.widget.DatePicker) && !(view instanceof android.widget.TimePicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
