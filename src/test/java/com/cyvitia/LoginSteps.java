/*
 * Holds static login helpers only, so it has a private constructor. They fill the login fields,
 * click the button, wait until an activity start is queued, then follow it. loginToDashboard
 * repeats that wait and follow once more, from the screen that login opened.
 */
package com.cyvitia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.robolectric.Robolectric;

/** Test steps that go through the app's login screen, as a user does. */
public final class LoginSteps extends AppTestBase {
    private LoginSteps() {
    }

    /**
     * Logs in through the app's own login screen, as a user does, and answers the screen that
     * login opened (the sync screen, or assigned home collections for a collecting person).
     */
    public static Activity login(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etuname)).setText(user);
        ((EditText) login.findViewById(R.id.etpass)).setText(password);
        login.findViewById(R.id.buttonLoginOnSplashEndScreen).performClick();
        // peek leaves the intent queued so follow can take it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login);
    }

    /** Logs in and lets the sync screen finish; answers the dashboard it opens. */
    public static Activity loginToDashboard(String user, String password) throws Exception {
        Activity sync = login(user, password);
        // No limit of its own; waitUntil's 20-second limit applies, as in login.
        waitUntil(() -> shadowOf(sync).peekNextStartedActivity() != null);
        return follow(sync);
    }

}
