/*
 * Robolectric tests of where the launcher routes the user, driven by values in the app's
 * preferences. Each launch starts IntroductionActivity fresh, lets its delay pass and returns the
 * activity it opened. One test can therefore change preferences between launches and check every
 * route in turn.
 */
package com.cyvitia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cyvitia.AppTestBase;
import static com.cyvitia.LoginSteps.login;
import static com.cyvitia.LoginSteps.loginToDashboard;
import com.cyvitia.GetLivehealth.WelcomeActivity;
import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.IntroductionActivity;
import com.cyvitia.LoginActivity;
import com.cyvitia.daily_insight.Daily_Insight_Activity;
import com.cyvitia.dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTestBase {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Starts the launcher activity the manifest names and follows where it routes. */
    private static Activity launch() throws Exception {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        // The intro routes only after a delay, so idling 2000 ms lets it start the next activity
        // before follow.
        idleFor(2000);
        return follow(intro);
    }

    @Test
    public void withoutSessionTheLauncherOpensLoginOrWelcome() throws Exception {
        assertTrue(launch() instanceof LoginActivity);
        // Preferences keep their values between launches within a test, and commit writes at once
        // so the next launch reads the new value.
        prefs().edit().putInt("welcomeFlag", 1).commit();
        assertTrue(launch() instanceof WelcomeActivity);
    }

    @Test
    public void storedSessionRoutesByPreferencesAndRoles() throws Exception {
        loginToDashboard("admin", "admin123");
        // insightFlag counts launches made with a stored session, and each launch adds 1.
        int launches = prefs().getInt("insightFlag", 0);
        assertTrue(launch() instanceof dashboard);
        assertEquals(launches + 1, prefs().getInt("insightFlag", 0));

        prefs().edit().putInt("isCollectingPerson", 1).putInt("setCpMode", 0).commit();
        // A collecting person reaches AssignedHC only when setCpMode is 1.
        assertTrue("staff who collect go to the dashboard unless in collection mode", launch() instanceof dashboard);
        prefs().edit().putInt("setCpMode", 1).commit();
        assertTrue(launch() instanceof AssignedHC);

        prefs().edit().putInt("defaultPref", 2).commit();
        // defaultPref 2 wins over collection mode, because setCpMode is still 1 here.
        assertTrue(launch() instanceof Daily_Insight_Activity);
    }
}
