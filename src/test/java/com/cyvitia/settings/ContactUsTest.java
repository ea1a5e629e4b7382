/*
 * Opens the contact screen from the login screen's link and checks that the branch details are
 * rendered as spanned text with tel: and mailto: links. It then clicks the first link span and
 * checks that it starts a view intent for that span's URL. The en-rIN qualifier fixes the locale
 * that the screen's resources are resolved under.
 */
package com.cyvitia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.cyvitia.AppTestBase;
import com.cyvitia.ContactUsActivity;
import com.cyvitia.LoginActivity;
import com.cyvitia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The contact details that the login screen links to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rIN")
public class ContactUsTest extends AppTestBase {

    @Test
    public void theBranchesCanBeCalledAndMailed() throws Exception {
        // Builds LoginActivity through its full lifecycle, so its views and click listeners exist.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textViewContactUs).performClick();
        ContactUsActivity contact = follow(login);

        TextView details = contact.findViewById(R.id.livehealthAddress);
        assertTrue(details.getText().toString().contains("BRANCH 20"));
        List<String> links = new ArrayList<>();
        // Collects every URLSpan over the whole text; the order of the spans decides which one is
        // clicked below.
        URLSpan[] spans = ((Spanned) details.getText()).getSpans(0, details.length(), URLSpan.class);
        for (URLSpan span : spans) links.add(span.getURL());
        // The list of links is the failure message, so a failing run shows what was found.
        assertTrue(links.toString(), links.contains("tel:08000000001"));
        assertTrue(links.toString(), links.contains("mailto:branch20@lab.example"));

        // Clicks whichever span comes first; the check compares the intent with that span's own
        // URL, not with a fixed number.
        spans[0].onClick(details);
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals(spans[0].getURL(), call.getData().toString());
    }
}
