/*
 * Tests push messaging. One part covers registration after login: the device token is sent to the
 * server and remembered in the login preferences. The other part covers how the messaging service
 * turns data messages into notifications. Messages are fed to the service as Bundles wrapped in
 * RemoteMessage, just as the library hands them over. Each test then inspects the posted
 * notification and the activity that its content intent opens. Most categories post under id 999,
 * report messages post under their report id, and a receiver can collect the local broadcasts that
 * the service sends.
 */
package com.cyvitia.notify;

import static com.cyvitia.LoginSteps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvitia.AppTestBase;
import com.cyvitia.DrawerOptionActivities.Appointments;
import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.HomeCollection.HomeCollections;
import com.cyvitia.LoginActivity;
import com.cyvitia.R;
import com.cyvitia.SlidingReportView;
import com.cyvitia.UpdateNotification;
import com.cyvitia.fcm.LhFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.db.DatabaseHelper;
import app.gcm.PushRegistrar;
import app.util.AppUtils;

/** Push registration after login, and the messages the push service turns into notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The session token is kept in developer row 1. Messages must carry it to be shown.
     */
    private static String token() {
        return new DatabaseHelper(app()).getDeveloper(1).token;
    }

    /** Hands the service one data message, as the messaging library does. */
    private static void push(String... keysAndValues) {
        // Every value is put as a string, and a new service instance handles each message.
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) data.putString(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.setupService(LhFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Returns null when nothing was posted under that id.
     */
    private static Notification shown(int id) {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    private static List<String> broadcasts() {
        // A synchronized list, because the receiver appends while the test reads the list. It must
        // be registered before the pushes it should see.
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));
        return got;
    }

    @Test
    public void loginSendsTheDevicePushTokenToTheServer() throws Exception {
        login("admin", "admin123");
        String id = FirebaseInstanceId.getInstance().getToken();
        SharedPreferences prefs = app().getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        // Registration runs in the background, so the test waits for the flag before it checks the
        // server and the stored id.
        waitUntil(() -> prefs.getInt("sentToServerFlag", 0) == 1);
        assertNotNull(server.store.find("pushRegistrations", "gcmId", id));
        assertEquals(id, prefs.getString("regId", ""));
    }

    @Test
    public void aStoredRegistrationIsKeptUntilTheAppVersionChanges() throws Exception {
        Context c = app();
        SharedPreferences prefs = c.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        int version = PushRegistrar.getAppVersion(c);
        // While the stored app version matches the installed one, the stored id is returned as it
        // is.
        prefs.edit().putString("regId", "stored-id").putInt("appVersion", version).commit();
        assertEquals("stored-id", new PushRegistrar(c).getRegistrationId(c));

        // A version one below the installed one counts as an upgrade. The stored id is then
        // dropped and "" is returned.
        prefs.edit().putInt("appVersion", version - 1).commit();
        assertEquals("", new PushRegistrar(c).getRegistrationId(c));
        // A new registration then stores the current instance token under regId.
        waitUntil(() -> FirebaseInstanceId.getInstance().getToken().equals(prefs.getString("regId", "")));
    }

    @Test
    public void updateMessageOpensTheUpdateScreen() throws Exception {
        // The messaging library hands messages to the service that the manifest registers for them.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName());
        assertEquals(LhFirebaseMessagingService.class.getName(),
                app().getPackageManager().resolveService(event, 0).serviceInfo.name);
        // Update messages post under id 999 with the message as big text, and open the update
        // screen.
        push("category", "Update", "message", "Version 2 is out");
        Notification n = shown(999);
        assertEquals("Version 2 is out", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(UpdateNotification.class.getName(), opens(n));

        UpdateNotification update = Robolectric.buildActivity(UpdateNotification.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        update.findViewById(R.id.buttonUpdateApp).performClick();
        Intent store = shadowOf(update).getNextStartedActivity();
        // The update button opens the store listing for this package.
        assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());
    }

    @Test
    public void messagesShowOnlyForTheSignedInSessionButAreAlwaysBroadcast() throws Exception {
        login("admin", "admin123");
        List<String> got = broadcasts();
        // A token of another session posts nothing.
        push("category", "Appointment", "appointmentId", "7", "token", "someone-else", "message", "New appointment");
        assertNull(shown(999));
        push("category", "Appointment", "appointmentId", "7", "token", token(), "message", "New appointment");
        // With the session token, an appointment message opens Appointments.
        assertEquals(Appointments.class.getName(), opens(shown(999)));
        idle();
        // Both messages were broadcast, the rejected one included. Hence the count of 2.
        assertEquals(2, got.size());

        // A campaign needs no matching token, and its heading is the title.
        push("category", "Campaign Push", "heading", "Health week", "message", "Free checkup", "userType", "1", "relationId", "2");
        assertEquals("Health week", shown(999).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void homeCollectionMessagesReachOnlyTheirRole() throws Exception {
        login("admin", "admin123");
        // An admin session is not a collecting person, so an assignment message shows nothing,
        // while a new request opens HomeCollections.
        push("category", "Collecting Person", "hcId", "1", "token", token(), "message", "Assigned to you");
        assertNull(shown(999));
        push("category", "Home Collection", "hcId", "1", "token", token(), "message", "New request");
        assertEquals(HomeCollections.class.getName(), opens(shown(999)));

        // A collecting person's session, as login stores it.
        app().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("isCollectingPerson", 1).commit();
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With the flag set, requests are hidden and assignments open AssignedHC. Clearing before
        // the pushes makes the null check refer to this push alone.
        push("category", "Home Collection", "hcId", "1", "token", token(), "message", "New request");
        assertNull(shown(999));
        push("category", "Collecting Person", "hcId", "1", "token", token(), "message", "Assigned to you");
        assertEquals(AssignedHC.class.getName(), opens(shown(999)));
    }

    @Test
    public void reportMessageOpensThatReportUnderItsCentre() throws Exception {
        login("admin", "admin123");
        push("category", "Submit Report", "referenceId", "42", "labId", "1", "token", token(),
                "testName", "Lipid Profile", "patientName", "Ravi Patel", "message", "Report ready");
        // Report messages post under their reference id, and the title is the name of the centre
        // with lab id 1.
        Notification n = shown(42);
        assertEquals("City Diagnostics", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SlidingReportView.class.getName(), open.getComponent().getClassName());
        assertEquals(42, open.getIntArrayExtra("Array_Report_ID")[0]);
        // The report opens with the token that the message carried.
        assertEquals(token(), open.getStringExtra("token"));
    }

    @Test
    public void centreFeedOfAnotherCentreOfTheUserIsShown() throws Exception {
        login("multi", "multi123");
        String annex = null;
        // Picks the annex token from the user's stored centres, not the session token.
        for (app.ui.CenterItem c : new DatabaseHelper(app()).getMultipleLabs()) if (c.labId == 2) annex = c.docToken;
        push("category", "Center Updates", "token", annex, "message", "New post");
        // The feed is shown for the user's other centre, and it opens with that centre's token.
        Intent open = shadowOf(shown(999).contentIntent).getSavedIntent();
        assertEquals(annex, open.getStringExtra("token"));
    }

    @Test
    public void aNotificationPayloadIsBroadcastOnlyWhileTheAppIsInFront() throws Exception {
        List<String> got = broadcasts();
        // The two keys give the message a notification payload with the body "Hello".
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Hello");
        Robolectric.setupService(LhFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        idle();
        // With the app in front by default, the body is broadcast once.
        assertEquals(Collections.singletonList("Hello"), got);

        ActivityManager.RunningAppProcessInfo back = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, new String[]{app().getPackageName()});
        // A cached process counts as being in the background, so the second message is not
        // broadcast, and the list keeps its single entry.
        back.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(back));
        Robolectric.setupService(LhFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        idle();
        assertEquals(1, got.size());
        assertTrue(got.contains("Hello"));
    }
}
