/*
 * Shows a static contact page with an up arrow, a fixed title, a colored status bar on Lollipop
 * and later, and a screen orientation chosen by device class. One text view holds HTML-formatted
 * contact details for twenty branches. onCreate does all the setup once, and onOptionsItemSelected
 * routes the up arrow to the back action.
 */
package com.cyvitia;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ContactUsActivity extends AppCompatActivity {

    /**
     * Set to the activity itself in onCreate, so it is null until onCreate has run.
     */
    public Context context;
    /**
     * Read from a bool resource, so resource qualifiers can supply a different value for each
     * device configuration.
     */
    public boolean isTablet;

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home/up item is handled here. Every other id goes to the superclass, so the
        // framework's default handling still sees it.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        // Up behaves exactly like back, so it returns to whatever activity is beneath this one in
        // the back stack rather than to a fixed parent.
        onBackPressed();

        return true;

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_contact_us);

        // getSupportActionBar relies on the activity theme providing an action bar. Elevation 0
        // removes the shadow under the bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Contact Us");
        getSupportActionBar().setElevation(0.0F);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // setStatusBarColor only takes effect when the window draws the system bar backgrounds
            // and the status bar is not translucent, so both flags are set before the color.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        this.context = this;
        this.isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

        // Tablets are locked to landscape and all other devices to portrait, based only on the
        // isTablet resource.
        if (this.isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        TextView textView = (TextView) findViewById(R.id.livehealthAddress);

        // Each branch is a bold heading followed by a paragraph holding the address, phone and
        // email separated by br tags. Html.fromHtml treats the newline characters as plain
        // whitespace, so only the tags produce line and paragraph breaks.
        String contact = "<b>BRANCH 1</b>\n" + "<p>1, Sample Street, Sample City <br/>" + "Contact: 08000000001 <br/>" + "Email: admin@lab.example</p>\n" + "\n" + "<b>BRANCH 2</b>\n" + "<p>2, Sample Street, Sample City <br/>" + "Contact: 08000000002 <br/>" + "Email: info@lab.example</p>\n" + "\n" + "<b>BRANCH 3</b>\n" + "<p>3, Sample Street, Sample City <br/>" + "Contact: 08000000003 <br/>" + "Email: branch3@lab.example</p>\n" + "\n" + "<b>BRANCH 4</b>\n" + "<p>4, Sample Street, Sample City <br/>" + "Contact: 08000000004 <br/>" + "Email: branch4@lab.example</p>\n" + "\n" + "<b>BRANCH 5</b>\n" + "<p>5, Sample Street, Sample City  <br/>" + "Contact: 08000000005 <br/>" + "Email: branch5@lab.example</p>\n" + "\n" + "<b>BRANCH 6</b>\n" + "<p>6, Sample Street, Sample City  <br/>" + "Contact: 08000000006 <br/>" + "Email: branch6@lab.example</p>\n" + "\n" + "<b>BRANCH 7</b>\n" + "<p>7, Sample Street, Sample City  <br/>" + "Contact: 08000000007 <br/>" + "Email: branch7@lab.example</p>\n" + "\n" + "<b>BRANCH 8</b>\n" + "<p>8, Sample Street, Sample City <br/>" + "Contact: 08000000008 <br/>" + "Email: branch8@lab.example</p>\n" + "\n" + "<b>BRANCH 9</b>\n" + "<p>9, Sample Street, Sample City  <br/>" + "Contact: 08000000009 <br/>" + "Email: branch9@lab.example</p>\n" + "\n" + "<b>BRANCH 10</b>\n" + "<p>10, Sample Street, Sample City <br/>" + "Contact: 08000000010 <br/>" + "Email: branch10@lab.example</p>\n" + "\n" + "<b>BRANCH 11</b>\n" + "<p>11, Sample Street, Sample City <br/>" + "Contact: 08000000011 <br/>" + "Email: branch11@lab.example</p>\n" + "\n" + "<b>BRANCH 12</b>\n" + "<p>12, Sample Street, Sample City <br/>" + "Contact: 08000000012 <br/>" + "Email: branch12@lab.example</p>\n" + "\n" + "<b>BRANCH 13</b>\n" + "<p>13, Sample Street, Sample City <br/>" + "Contact: 08000000013 <br/>" + "Email: branch13@lab.example</p>\n" + "\n" + "<b>BRANCH 14</b>\n" + "<p>14, Sample Street, Sample City  <br/>" + "Contact: 08000000014 <br/>" + "Email: branch14@lab.example</p>\n" + "\n" + "<b>BRANCH 15</b>\n" + "<p>15, Sample Street, Sample City  <br/>" + "Contact: 08000000015 <br/>" + "Email: branch15@lab.example</p>\n" + "\n" + "<b>BRANCH 16</b>\n" + "<p>16, Sample Street, Sample City  <br/>" + "Contact: 08000000016 <br/>" + "Email: branch16@lab.example</p>\n" + "\n" + "<b>BRANCH 17</b>\n" + "<p>17, Sample Street, Sample City  <br/>" + "Contact: 08000000017 <br/>" + "Email: branch17@lab.example</p>\n" + "\n" + "<b>BRANCH 18</b>\n" + "<p>18, Sample Street, Sample City  <br/>" + "Contact: 08000000018 <br/>" + "Email: branch18@lab.example</p>\n" + "\n" + "<b>BRANCH 19</b>\n" + "<p>19, Sample Street, Sample City  <br/>" + "Contact: 08000000019 <br/>" + "Email: branch19@lab.example</p>\n" + "\n" + "<b>BRANCH 20</b>\n" + "<p>20, Sample Street, Sample City  <br/>" + "Contact: 08000000020 <br/>" + "Email: branch20@lab.example</p>";

        String collection = contact;
        // fromHtml turns the markup into styled Spanned text, so a plain TextView can show the
        // bold headings without a WebView.
        textView.setText(Html.fromHtml(collection));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the options menu adds no items of its own.
        return true;
    }
}
