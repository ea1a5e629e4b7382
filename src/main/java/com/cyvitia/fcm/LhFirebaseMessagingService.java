/*
 * Receives Firebase Cloud Messaging messages and turns their data payloads into local broadcasts
 * and system notifications for the account stored on the device. onMessageReceived first loads the
 * database helper, shared preferences and the tablet flag into fields. It then converts the data
 * map to JSON and passes it to handleDataMessage, which copies common keys into fields, broadcasts
 * the message text and dispatches on the category key. Home collection, assigned collection,
 * report and update categories are delegated to three show methods that read those fields, so they
 * only give correct results after handleDataMessage has run for the same message. Several branches
 * show a notification only when the payload token equals the stored user's token.
 */
package com.cyvitia.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyvitia.DrawerOptionActivities.Appointments;
import com.cyvitia.DrawerOptionActivities.CentreFeedActivity;
import com.cyvitia.DrawerOptionActivities.Finance_new_activity;
import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.HomeCollection.HomeCollections;
import com.cyvitia.New_Tablet_Support.Centre_Feeds_Container;
import com.cyvitia.New_Tablet_Support.Finance_Container_New;
import com.cyvitia.R;
import com.cyvitia.SlidingReportView;
import com.cyvitia.UpdateNotification;

import app.ui.LabReportFetchTask;
import app.db.DatabaseHelper;
import app.gcm.AppForegroundChecker;
import app.ui.UserSession;
import app.util.AppUtils;

import org.json.JSONObject;

/**
 * Holds per-message state in public fields: each message overwrites them, so between calls they
 * describe only the latest message handled.
 */
public class LhFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * @var String $TAG A static variable storing the tag that is used to identify this class
     */
    public static final String TAG = LhFirebaseMessagingService.class.getSimpleName();
    /**
     * @var DatabaseHelper $dbHelper A variable storing a {@link DatabaseHelper} instance
     * so that its methods can be called upon.
     * It is used to access the methods to perform all database operations
     */
    public DatabaseHelper dbHelper;
    /**
     * @var UserSession $currentUser A variable storing a {@link UserSession} instance,
     * it is reloaded from the database each time a message is handled
     * to refer to the current logged in user account
     */
    public UserSession currentUser;

    /**
     * Read from the isTablet boolean resource in onMessageReceived; it chooses the container
     * activities over the phone activities, and on tablets the two home collection notifications
     * are not shown at all.
     */
    public boolean isTablet;

    /**
     * Opened in onMessageReceived from AppUtils.PREFS_NAME; the home collection methods read the
     * isCollectingPerson and userHomeCollectionFlag ints from it, both defaulting to 0 when
     * absent.
     */
    public SharedPreferences preferences;
    /**
     * Copied from the data payload at the top of handleDataMessage; optString turns missing keys
     * into empty strings, so the equals calls made on these fields do not throw. currentToken is
     * compared with the stored user's token to decide whether a notification belongs to this
     * device's account.
     */
    public String testName, category, labId, currentToken, message;
    /**
     * Report id from the payload; optLong yields 0 when the key is absent or not numeric.
     * showReportNotification uses it both as the report id passed to the report screen and as the
     * notification id, after narrowing it to int.
     */
    public Long referenceId;
    /**
     * Set only by the branches that read them, so a field such as patientName keeps the value of
     * an earlier message when the current category does not overwrite it.
     */
    public String patientName,heading,campaignMessage;
    /**
     * Parsed from the campaign payload with Integer.parseInt; an absent key gives an empty string,
     * which throws NumberFormatException before any notification is built.
     */
    public int userType, relationId;

    /**
     * Reads the shared keys, broadcasts the message text, then picks one branch by exact,
     * case-sensitive category string. A category matching none of the six named ones falls through
     * to showReportNotification, which itself acts only on report and update categories.
     * Exceptions thrown outside the per-branch try blocks, such as from the parseInt calls, leave
     * this method and are logged by onMessageReceived.
     */
    public final void handleDataMessage(JSONObject json) {
        testName = json.optString("testName");
        // optLong never returns null, so referenceId is always set here even though it is a boxed
        // Long; an absent key gives 0.
        referenceId = json.optLong("referenceId");
        category = json.optString("category");
        labId = json.optString("labId");
        currentToken = json.optString("token");
        // The message field is read by the show methods later, so it must be assigned before any
        // of them is called.
        message = json.optString("message");

        /**
         * Broadcasting action to push notifications
         * Right now we only send a "Message" field of the notification
         * */
        Intent pushNotification;
        // Every data message is broadcast locally under the action pushNotification with its
        // message text, before any category check, so in-app receivers get it even when no
        // notification follows.
        pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", message);

        // send broadcast
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

        //UPDATES NOTIFICATIONS
        if (category.equals("Center Updates")){

            // Center Updates shows a notification when the payload token is the stored user's
            // token, or otherwise when several labs are stored and exactly one multipleLabs row
            // holds that token.
            String docToken=currentToken;
            // Read before the user check so the else branch can decide whether to look the token
            // up among the extra labs.
            Boolean multipleLabsStatus = dbHelper.hasMultipleLabs();
            // The account stored under id 1 is reloaded on every message; a null result means this
            // category shows nothing.
            currentUser = dbHelper.getDeveloper(1);
            if (currentUser != null) {
                try {
                    NotificationManager notificationManager;
                    NotificationCompat.Builder mBuilder;
                    NotificationChannel mChannel;
                    if (docToken.equals(currentUser.token)) {

                        //yep we have to show push notification
                        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        // The fixed id 999 is shared with the other non-report notifications, so a
                        // new one replaces whichever of them is still showing instead of stacking
                        // beside it.
                        int notificationId = 999;
                        // One channel id is used for every notification posted from here.
                        String channelId = "my_channel_01";

                        // Fetched again inside the Android O branch below; both lookups return the
                        // same system service.
                        notificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent lannch;

                        // Tablets open the container activity and phones the standalone feed
                        // activity; both receive the payload token under the key token.
                        if (isTablet){
                            lannch=new Intent(LhFirebaseMessagingService.this, Centre_Feeds_Container.class);
                        }
                        else{
                            lannch=new Intent(LhFirebaseMessagingService.this, CentreFeedActivity.class);
                        }

                        lannch.putExtra("token", docToken);
                        // A unique action built from the current time makes this Intent differ
                        // from earlier ones, so PendingIntent.getActivity with request code 0
                        // creates a new PendingIntent instead of matching an older one that
                        // carries a stale token extra.
                        lannch.setAction(Long.toString(System.currentTimeMillis()));
                        // FLAG_ONE_SHOT lets the PendingIntent be sent only once, so tapping the
                        // notification opens the screen a single time.
                        PendingIntent contentIntent = PendingIntent.getActivity(LhFirebaseMessagingService.this, 0, lannch, PendingIntent.FLAG_ONE_SHOT);
                        // WakeLocker.acquire is followed at once by release, so anything it holds
                        // lasts only between these two calls and ends before the notification is
                        // built.
                        WakeLocker.acquire(LhFirebaseMessagingService.this);
                        WakeLocker.release();


                        // From Android O a channel is needed: it is created and the notification
                        // posted inside this branch, and creating a channel whose id already
                        // exists does not add a second one. The return skips the shared notify
                        // call after the if-else, so the notification is posted once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mChannel = new NotificationChannel(channelId, "ExampleApp", NotificationManager.IMPORTANCE_HIGH);
                            mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this, channelId);
                            mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                            mBuilder.setContentTitle("Example Labs");
                            mBuilder.setSubText("Example Labs");
                            // The large icon bitmap is decoded from resources anew for each
                            // notification.
                            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));
                            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                            bigText.bigText("New centre feed available. Click here to view");
                            mBuilder.setStyle(bigText);
                            mBuilder.setSound(soundUri);
                            mBuilder.setAutoCancel(true);
                            // The pattern waits 1000 ms and then vibrates for 1000 ms; on Android
                            // O and later the channel's settings, not these builder values, decide
                            // sound and vibration.
                            long[] pattern = new long[]{1000L, 1000L};
                            mBuilder.setVibrate(pattern);
                            mBuilder.setContentText("Click here to view");
                            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.createNotificationChannel(mChannel);
                            mBuilder.setContentIntent(contentIntent);
                            notificationManager.notify(notificationId, mBuilder.build());
                            return;

                        }
                        else {
                            // Before Android O the channel id is not used, so null is passed; this
                            // path posts through the notify call that follows the if-else.
                            mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this,null);
                            mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                            mBuilder.setContentTitle("Example Labs");
                            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));
                            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                            bigText.bigText("New centre feed available. Click here to view");
                            mBuilder.setStyle(bigText);
                            mBuilder.setSound(soundUri);
                            mBuilder.setAutoCancel(true);
                            long[] pattern = new long[]{1000L, 1000L};
                            mBuilder.setVibrate(pattern);
                            mBuilder.setContentText("Click here to view");
                            mBuilder.setContentIntent(contentIntent);

                        }

                        // Reached only on the pre-O path, because the O path has already returned.
                        notificationManager.notify(notificationId, mBuilder.build());

                    } else {
                        // The token did not match the stored user; when several labs are stored,
                        // it is looked up in the multipleLabs table instead, and otherwise nothing
                        // is shown.
                        if (multipleLabsStatus) {
                            SQLiteDatabase db = dbHelper.getReadableDatabase();
                            String selectQuery = "SELECT " + "docToken" + " FROM " + "multipleLabs" + " WHERE " + "docToken" + "=?";
                            // The token is bound as a query argument rather than joined into the
                            // SQL text.
                            Cursor cursor = db.rawQuery(selectQuery, new String[]{docToken});
                            cursor.moveToFirst();

                            // True only when exactly one row holds this token; no rows, or the
                            // same token stored twice, show nothing. For example two rows with
                            // token T give a count of 2 and skip the notification.
                            Boolean IsItMulticenter = cursor.getCount() == 1;
                            if (IsItMulticenter) {

                                //yep we have to show push notification
                                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                int notificationId = 999;
                                String channelId = "my_channel_01";

                                notificationManager =
                                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                Intent lannch;

                                // Same screen choice, token extra and unique action as the
                                // matching-user case above, with the token that was just found in
                                // multipleLabs.
                                if (isTablet){
                                    lannch=new Intent(LhFirebaseMessagingService.this, Centre_Feeds_Container.class);
                                }
                                else{
                                    lannch=new Intent(LhFirebaseMessagingService.this, CentreFeedActivity.class);
                                }

                                lannch.putExtra("token", docToken);
                                lannch.setAction(Long.toString(System.currentTimeMillis()));
                                PendingIntent contentIntent = PendingIntent.getActivity(LhFirebaseMessagingService.this, 0, lannch, PendingIntent.FLAG_ONE_SHOT);
                                WakeLocker.acquire(LhFirebaseMessagingService.this);
                                WakeLocker.release();


                                // Same channel, notify and return sequence as the matching-user
                                // case; the return ends handleDataMessage on Android O and later.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    mChannel = new NotificationChannel(channelId, "ExampleApp", NotificationManager.IMPORTANCE_HIGH);
                                    mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this, channelId);
                                    mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                                    mBuilder.setContentTitle("Example Labs");
                                    mBuilder.setSubText("Example Labs");
                                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));
                                    NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                                    bigText.bigText("New centre feed available. Click here to view");
                                    mBuilder.setStyle(bigText);
                                    mBuilder.setSound(soundUri);
                                    mBuilder.setAutoCancel(true);
                                    long[] pattern = new long[]{1000L, 1000L};
                                    mBuilder.setVibrate(pattern);
                                    mBuilder.setContentText("Click here to view");
                                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.createNotificationChannel(mChannel);
                                    mBuilder.setContentIntent(contentIntent);
                                    notificationManager.notify(notificationId, mBuilder.build());
                                    return;

                                }
                                else {
                                    mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this,null);
                                    mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                                    mBuilder.setContentTitle("Example Labs");
                                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));
                                    NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                                    bigText.bigText("New centre feed available. Click here to view");
                                    mBuilder.setStyle(bigText);
                                    mBuilder.setSound(soundUri);
                                    mBuilder.setAutoCancel(true);
                                    long[] pattern = new long[]{1000L, 1000L};
                                    mBuilder.setVibrate(pattern);
                                    mBuilder.setContentText("Click here to view");
                                    mBuilder.setContentIntent(contentIntent);

                                }

                                notificationManager.notify(notificationId, mBuilder.build());


                            }

                        }
                    }
                } catch (Exception e) {
                    // Any failure while querying, building or posting is printed and dropped, so
                    // the message gives no notification but the service keeps handling later
                    // messages.
                    e.printStackTrace();
                }
            }

        }
        else if(category.equals("Appointment")){
            // optString yields an empty string for a missing id, and parseInt then throws
            // NumberFormatException outside the try below; the exception leaves this method, is
            // logged by onMessageReceived, and no notification follows.
            int appointmentId = Integer.parseInt(json.optString("appointmentId").toString());
            patientName = json.optString("patientName").toString();
            String mobile = json.optString("rejectComment").toString();

            currentUser = dbHelper.getDeveloper(1);
            if (currentUser != null) {
                try{
                    // Appointment notifications appear only when the payload token matches the
                    // stored user; they use the payload message as both the expanded and the
                    // collapsed text.
                    if (currentToken.equals(currentUser.token)) {

                        //yep we have to show push notification
                        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        int notificationId = 999;
                        String channelId = "my_channel_01";

                        NotificationManager notificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // No extras are added; only the unique action keeps this PendingIntent
                        // apart from earlier ones.
                        Intent main = new Intent(LhFirebaseMessagingService.this, Appointments.class);
                        main.setAction(Long.toString(System.currentTimeMillis()));
                        PendingIntent contentIntent = PendingIntent.getActivity(LhFirebaseMessagingService.this, 0, main, PendingIntent.FLAG_ONE_SHOT);
                        WakeLocker.acquire(LhFirebaseMessagingService.this);
                        WakeLocker.release();


                        // Unlike Center Updates, each side of this if-else posts its own
                        // notification and there is no return.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel mChannel;
                            NotificationCompat.Builder mBuilder;

                            mChannel = new NotificationChannel(channelId, "ExampleApp", NotificationManager.IMPORTANCE_HIGH);
                            mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this, channelId);
                            mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                            mBuilder.setContentTitle("Example Labs");
                            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));
                            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                            bigText.bigText(message);
                            mBuilder.setStyle(bigText);
                            mBuilder.setSound(soundUri);

                            mBuilder.setAutoCancel(true);
                            long[] pattern = new long[]{1000L, 1000L};
                            mBuilder.setVibrate(pattern);
                            mBuilder.setContentText(message);
                            // On the O path the manager is fetched again before the channel is
                            // registered; the pre-O path reuses the one fetched above.
                            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.createNotificationChannel(mChannel);
                            mBuilder.setContentIntent(contentIntent);
                            notificationManager.notify(notificationId, mBuilder.build());


                        }
                        else {
                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this,null);
                            mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                            mBuilder.setContentTitle("Example Labs");
                            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));
                            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                            bigText.bigText(message);
                            mBuilder.setStyle(bigText);
                            mBuilder.setSound(soundUri);

                            mBuilder.setAutoCancel(true);
                            long[] pattern = new long[]{1000L, 1000L};
                            mBuilder.setVibrate(pattern);
                            mBuilder.setContentText(message);
                            mBuilder.setContentIntent(contentIntent);
                            notificationManager.notify(notificationId, mBuilder.build());
                        }



                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        else if (category.equals("Online Payment")) {
            // The patient name is read from the key PatientName with a capital P, unlike the
            // patientName key read by other categories.
            patientName = json.optString("PatientName").toString();
            String labName = json.optString("Amount").toString();

            currentUser = dbHelper.getDeveloper(1);
            if (currentUser != null) {
                try{

                    // As with appointments, a token that differs from the stored user's shows
                    // nothing; no multi-lab lookup is made here.
                    if (currentToken.equals(currentUser.token)) {

                        //yep we have to show push notification
                        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        int notificationId = 999;
                        String channelId = "my_channel_01";

                        NotificationManager notificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // The finance screen receives no extras; tablets get the container
                        // activity and phones the standalone one.
                        Intent m;
                        if (isTablet) {
                            m = new Intent(LhFirebaseMessagingService.this, Finance_Container_New.class);
                        } else {
                            m = new Intent(LhFirebaseMessagingService.this, Finance_new_activity.class);
                        }

                        m.setAction(Long.toString(System.currentTimeMillis()));
                        // Uses request code 0 like every other PendingIntent here, so the unique
                        // action is what prevents reuse of an earlier one.
                        PendingIntent contentIntent = PendingIntent.getActivity(LhFirebaseMessagingService.this, 0, m, PendingIntent.FLAG_ONE_SHOT);
                        WakeLocker.acquire(LhFirebaseMessagingService.this);
                        WakeLocker.release();


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel mChannel;
                            NotificationCompat.Builder mBuilder;

                            mChannel = new NotificationChannel(channelId, "ExampleApp", NotificationManager.IMPORTANCE_HIGH);
                            mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this, channelId);
                            mBuilder.setSmallIcon(R.drawable.ic_stat_notify);

                            mBuilder.setContentTitle("Example Labs");
                            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));
                            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                            bigText.bigText(message);
                            mBuilder.setStyle(bigText);
                            mBuilder.setSound(soundUri);
                            mBuilder.setAutoCancel(true);
                            long[] pattern = new long[]{1000L, 1000L};
                            mBuilder.setVibrate(pattern);
                            mBuilder.setContentText(message);
                            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.createNotificationChannel(mChannel);
                            mBuilder.setContentIntent(contentIntent);
                            notificationManager.notify(notificationId, mBuilder.build());


                        } else {
                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this,null);
                            mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                            mBuilder.setContentTitle("Example Labs");
                            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));
                            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                            bigText.bigText(message);
                            mBuilder.setStyle(bigText);
                            mBuilder.setSound(soundUri);
                            mBuilder.setAutoCancel(true);
                            long[] pattern = new long[]{1000L, 1000L};
                            mBuilder.setVibrate(pattern);
                            mBuilder.setContentText(message);
                            mBuilder.setContentIntent(contentIntent);
                            notificationManager.notify(notificationId, mBuilder.build());
                        }


                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        else if (category.equals("Campaign Push")) {
            // Campaign Push uses the payload heading as title and its message key as text, with no
            // BigTextStyle, so there is no expanded text view.
            heading = json.optString("heading").toString();
             campaignMessage = json.optString("message").toString();
            // String.valueOf of the optString result is the same string; an empty or non-numeric
            // value throws NumberFormatException before the user lookup, so the message ends in
            // onMessageReceived's catch.
            userType = Integer.parseInt(String.valueOf(json.optString("userType")));
            relationId = Integer.parseInt(String.valueOf(json.optString("relationId")));

            currentUser = dbHelper.getDeveloper(1);
            if (currentUser != null) {
                // This branch makes no token comparison: whenever a user is stored, the campaign
                // notification is shown.
                try {

                    //yep we have to show push notification
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    int notificationId = 999;
                    String channelId = "my_channel_01";

                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent lannch;

                    if (isTablet){
                        lannch=new Intent(LhFirebaseMessagingService.this, Centre_Feeds_Container.class);
                    }
                    else{
                        lannch=new Intent(LhFirebaseMessagingService.this, CentreFeedActivity.class);
                    }

                    // The token extra comes from the stored user rather than from the payload,
                    // next to the parsed userType and relationId that the feed screen receives.
                    lannch.putExtra("token", this.currentUser.token);
                    lannch.putExtra("userType", userType);
                    lannch.putExtra("relationId", relationId);
                    lannch.setAction(Long.toString(System.currentTimeMillis()));
                    PendingIntent contentIntent = PendingIntent.getActivity(LhFirebaseMessagingService.this, 0, lannch, PendingIntent.FLAG_ONE_SHOT);
                    WakeLocker.acquire(LhFirebaseMessagingService.this);
                    WakeLocker.release();


                    // Each side posts with the shared id 999, so a campaign replaces a showing
                    // centre feed, appointment, payment or update notification.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel mChannel;
                        NotificationCompat.Builder mBuilder;

                        mChannel = new NotificationChannel(channelId, "ExampleApp", NotificationManager.IMPORTANCE_HIGH);
                        mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this, channelId);
                        mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                        mBuilder.setContentTitle(heading);
                        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));
                        mBuilder.setSound(soundUri);
                        mBuilder.setAutoCancel(true);
                        long[] pattern = new long[]{1000L, 1000L};
                        mBuilder.setVibrate(pattern);
                        mBuilder.setContentText(campaignMessage);
                        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.createNotificationChannel(mChannel);
                        mBuilder.setContentIntent(contentIntent);
                        notificationManager.notify(notificationId, mBuilder.build());


                    } else {
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this,null);
                        mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                        mBuilder.setContentTitle(heading);
                        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));
                        mBuilder.setSound(soundUri);
                        mBuilder.setAutoCancel(true);
                        long[] pattern = new long[]{1000L, 1000L};
                        mBuilder.setVibrate(pattern);
                        mBuilder.setContentText(campaignMessage);
                        mBuilder.setContentIntent(contentIntent);

                        notificationManager.notify(notificationId, mBuilder.build());
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        else if (category.equals("Home Collection")) {
            // Home Collection and Collecting Person delegate to methods that read currentToken and
            // message from the fields set at the top of this method; the ids read here are not
            // passed on.
            String hcId = String.valueOf(json.optString("hcId"));
            String hcDate= String.valueOf(json.optString("hcDate"));
            showHomeCollectionNotification();
        }

        else if (category.equals("Collecting Person")) {
            String hcId = String.valueOf(json.optString("hcId"));
            String hcDate= String.valueOf(json.optString("hcDate"));
            showAssignedCollectionNotification();
        }
        else {
            // Remaining categories reread labId and patientName and pass message, category, labId
            // and referenceId on; labId becomes the labName parameter used for the multipleLabs
            // lookup.
            labId = json.optString("labId").toString();
            patientName = json.optString("patientName").toString();
            showReportNotification(message, category, labId, referenceId);
        }

    }

    /**
     * Shows the home collection notification only to a user whose preferences mark them as not a
     * collecting person, with userHomeCollectionFlag set to 1, and whose stored token equals the
     * payload token. On tablets the !isTablet check fails and nothing is shown. The text comes
     * from the message field set by handleDataMessage.
     */
    public final void showHomeCollectionNotification() {


        // A null user ends the method silently, before the preferences are read.
        currentUser = dbHelper.getDeveloper(1);
        if (currentUser != null) {
            try {

                // Both preference ints default to 0, so a device with neither key set fails the
                // flag test and shows nothing.
                if  (preferences.getInt("isCollectingPerson", 0)==0 && preferences.getInt("userHomeCollectionFlag", 0)==1
                        &&  currentToken.equals(currentUser.token)){

                    //yep we have to show push notification
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    int notificationId = 999;
                    String channelId = "my_channel_01";

                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


                    // Only phones build a notification; there is no branch for tablets.
                    if (!isTablet) {
                        Intent mobileintent = new Intent(LhFirebaseMessagingService.this, HomeCollections.class);
                        mobileintent.setAction(Long.toString(System.currentTimeMillis()));
                        // The HomeCollections screen receives no extras; the unique action keeps
                        // this PendingIntent separate from earlier ones.
                        PendingIntent contentIntent = PendingIntent.getActivity(LhFirebaseMessagingService.this, 0, mobileintent, PendingIntent.FLAG_ONE_SHOT);
                        WakeLocker.acquire(LhFirebaseMessagingService.this);
                        WakeLocker.release();


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel mChannel;
                            NotificationCompat.Builder mBuilder;

                            mChannel = new NotificationChannel(channelId, "ExampleApp", NotificationManager.IMPORTANCE_HIGH);
                            mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this, channelId);
                            mBuilder.setSmallIcon(R.drawable.ic_stat_notify);

                            // Title is a fixed string; the payload message fills both the expanded
                            // and the collapsed text.
                            mBuilder.setContentTitle("Home Collection");
                            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));
                            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                            bigText.bigText(message);
                            mBuilder.setStyle(bigText);
                            mBuilder.setSound(soundUri);
                            mBuilder.setAutoCancel(true);
                            long[] pattern = new long[]{1000L, 1000L};
                            mBuilder.setVibrate(pattern);
                            mBuilder.setContentText(message);
                            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.createNotificationChannel(mChannel);
                            mBuilder.setContentIntent(contentIntent);
                            notificationManager.notify(notificationId, mBuilder.build());


                        } else {
                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this, null);
                            mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                            mBuilder.setContentTitle("Home Collection");
                            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));
                            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                            bigText.bigText(message);
                            mBuilder.setStyle(bigText);
                            mBuilder.setSound(soundUri);
                            mBuilder.setAutoCancel(true);
                            long[] pattern = new long[]{1000L, 1000L};
                            mBuilder.setVibrate(pattern);
                            mBuilder.setContentText(message);
                            mBuilder.setContentIntent(contentIntent);
                            notificationManager.notify(notificationId, mBuilder.build());
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counterpart for collectors: shown only when isCollectingPerson is 1 and the token matches,
     * opening AssignedHC on phones. For any one isCollectingPerson value at most one of the two
     * home collection methods can pass its preference test.
     */
    public final void showAssignedCollectionNotification(){

        currentUser = dbHelper.getDeveloper(1);
        if (currentUser != null) {
            try {

                // Unlike the home collection method, userHomeCollectionFlag is not checked here.
                if  (preferences.getInt("isCollectingPerson", 0)==1 &&  currentToken.equals(currentUser.token)) {

                    //yep we have to show push notification
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    int notificationId = 999;
                    String channelId = "my_channel_01";

                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


                    // As in the home collection method, tablets get no notification.
                    if (!isTablet) {
                        Intent mobileintent = new Intent(LhFirebaseMessagingService.this, AssignedHC.class);
                        mobileintent.setAction(Long.toString(System.currentTimeMillis()));
                        PendingIntent contentIntent = PendingIntent.getActivity(LhFirebaseMessagingService.this, 0, mobileintent, PendingIntent.FLAG_ONE_SHOT);
                        WakeLocker.acquire(LhFirebaseMessagingService.this);
                        WakeLocker.release();


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel mChannel;
                            NotificationCompat.Builder mBuilder;

                            mChannel = new NotificationChannel(channelId, "ExampleApp", NotificationManager.IMPORTANCE_HIGH);
                            mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this, channelId);
                            mBuilder.setSmallIcon(R.drawable.ic_stat_notify);

                            mBuilder.setContentTitle("Assigned Home Collection");
                            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));
                            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                            bigText.bigText(message);
                            mBuilder.setStyle(bigText);
                            mBuilder.setSound(soundUri);
                            mBuilder.setAutoCancel(true);
                            long[] pattern = new long[]{1000L, 1000L};
                            mBuilder.setVibrate(pattern);
                            mBuilder.setContentText(message);
                            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.createNotificationChannel(mChannel);
                            mBuilder.setContentIntent(contentIntent);
                            notificationManager.notify(notificationId, mBuilder.build());


                        } else {
                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this, null);
                            mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                            mBuilder.setContentTitle("Assigned Home Collection");
                            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));
                            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                            bigText.bigText(message);
                            mBuilder.setStyle(bigText);
                            mBuilder.setSound(soundUri);
                            mBuilder.setAutoCancel(true);
                            long[] pattern = new long[]{1000L, 1000L};
                            mBuilder.setVibrate(pattern);
                            mBuilder.setContentText(message);
                            mBuilder.setContentIntent(contentIntent);
                            notificationManager.notify(notificationId, mBuilder.build());
                        }

                    }
                }
            } catch (Exception e) {
                // A fixed debug line is logged before the stack trace; the exception's own message
                // is not logged by this call.
                Log.d("NTF ERROr","exception here");
                e.printStackTrace();
            }

        }
    }


    /**
     * Handles report and update categories. For Report Highlight View and Submit Report it starts
     * LabReportFetchTask, then posts a notification opening SlidingReportView for the single
     * report, using the report id as notification id so different reports stack. With several labs
     * stored the token comes from the multipleLabs row for the lab id; otherwise the payload token
     * must match the stored user. Update posts a fixed-id notification with no user check; any
     * other category does nothing.
     */
    public final void showReportNotification(String message, String category, String labName, Long rid) {
        // Called before the try, so an exception from getDeveloper is not caught here but in
        // onMessageReceived.
        currentUser = dbHelper.getDeveloper(1);
        try {
            // A null user skips both report categories, while Update below needs no user at all.
            if (category.equals("Report Highlight View") || category.equals("Submit Report")) {
                Boolean multipleLabsStatus = dbHelper.hasMultipleLabs();
                if (currentUser != null) {
                    if (multipleLabsStatus) {
                        // The lab display name found for labName becomes the notification title in
                        // both multi-lab branches below.
                        String multiLabName = dbHelper.getMulticenterLabName(labName);
                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                        // Looks up by labId here, whereas the Center Updates branch looks up by
                        // docToken.
                        String selectQuery = "SELECT " + "docToken" + " FROM " + "multipleLabs" + " WHERE " + "labId" + "=?";
                        Cursor cursor = db.rawQuery(selectQuery, new String[]{labName});
                        cursor.moveToFirst();
                        // docToken comes from the first matching row; when no row has this labId
                        // the cursor is empty, getString throws, and the catch at the end of the
                        // method drops the notification.
                        String docToken = cursor.getString(cursor.getColumnIndex("docToken"));


                        // Whichever way this test goes, the token used equals docToken: this
                        // branch uses docToken, and the else branch uses currentToken only when it
                        // already equals docToken.
                        if (!currentToken.equals(docToken)) {

                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                            // The fetch task is started before the notification is built, so it
                            // still runs if building the notification later fails.
                            LabReportFetchTask task = new LabReportFetchTask(rid, docToken);
                            task.execute();
                            // SlidingReportView receives arrays of report ids and names; here each
                            // holds one entry, so rid 4521 with testName gives the arrays [4521]
                            // and [testName].
                            int[] probableReportIdList = new int[1];
                            String[] probableNameList = new String[1];
                            // String.valueOf followed by parseInt narrows the Long; an id above
                            // Integer.MAX_VALUE, such as 3000000000, throws NumberFormatException
                            // and the catch drops the notification.
                            int reportId = Integer.parseInt(String.valueOf(rid));
                            probableReportIdList[0] = reportId;
                            probableNameList[0] = testName;


                            Intent resultIntent = new Intent(LhFirebaseMessagingService.this, SlidingReportView.class);

                            resultIntent.putExtra("Array_Report_ID", probableReportIdList);
                            resultIntent.putExtra("Array_Report_Name", probableNameList);
                            resultIntent.putExtra("Name", patientName);
                            // The report screen receives the token chosen above together with the
                            // patient name from the payload.
                            resultIntent.putExtra("token", docToken);
                            resultIntent.setAction(Long.toString(System.currentTimeMillis()));
                            PendingIntent contentIntent = PendingIntent.getActivity(LhFirebaseMessagingService.this, 0,
                                    resultIntent, PendingIntent.FLAG_ONE_SHOT);

                            WakeLocker.acquire(LhFirebaseMessagingService.this);
                            WakeLocker.release();
                            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                            //Setting Notifications
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel mChannel;
                                NotificationCompat.Builder mBuilder;
                                //Creating Notification Channel
                                String channelId = "my_channel_01";
                                mChannel = new NotificationChannel(channelId,
                                        "ExampleApp", NotificationManager.IMPORTANCE_HIGH);
                                mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this, channelId);

                                mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                                // A lab name is shown as title and the fixed app string as
                                // subtext, so the user can tell which lab the report came from.
                                mBuilder.setContentTitle(multiLabName);
                                mBuilder.setSubText("Example Labs");
                                mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));

                                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                                bigText.bigText(message);
                                mBuilder.setStyle(bigText);
                                mBuilder.setSound(soundUri);
                                mBuilder.setAutoCancel(true);
                                long[] pattern = new long[]{1000, 1000};
                                mBuilder.setVibrate(pattern);
                                mBuilder.setContentText(message);

                                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.createNotificationChannel(mChannel);
                                // The notify call below uses the report id as notification id, so
                                // reports 4521 and 4522 appear as two notifications while a repeat
                                // of 4521 replaces the earlier one.
                                mBuilder.setContentIntent(contentIntent);

                                // Because we are showing MultiLab Notification, So we can Show different Notifications with alternative Ids
                                notificationManager.notify(Integer.parseInt(String.valueOf(rid)), mBuilder.build());

                            } else {
                                // Pre-O path builds the same content without a channel and posts
                                // with the same report-based id.
                                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this, null);

                                mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                                mBuilder.setContentTitle(multiLabName);
                                mBuilder.setSubText("Example Labs");
                                mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));

                                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                                bigText.bigText(message);
                                mBuilder.setStyle(bigText);
                                mBuilder.setSound(soundUri);
                                mBuilder.setAutoCancel(true);
                                long[] pattern = new long[]{1000, 1000};
                                mBuilder.setVibrate(pattern);
                                mBuilder.setContentText(message);

                                mBuilder.setContentIntent(contentIntent);

                                // Because we are showing MultiLab Notification, So we can Show different Notifications with alternative Ids
                                notificationManager.notify(Integer.parseInt(String.valueOf(rid)), mBuilder.build());

                            }

                            //Setting Notification Ends Here



                        } else {

                            // Reached when the payload token already equals the lab's docToken;
                            // the notification is the same as above except that currentToken fills
                            // the task and the token extra.
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                            LabReportFetchTask task = new LabReportFetchTask(rid, currentToken);
                            task.execute();
                            int[] probableReportIdList = new int[1];
                            String[] probableNameList = new String[1];
                            int reportId = Integer.parseInt(String.valueOf(rid));
                            probableReportIdList[0] = reportId;
                            probableNameList[0] = testName;


                            Intent resultIntent = new Intent(LhFirebaseMessagingService.this, SlidingReportView.class);

                            resultIntent.putExtra("Array_Report_ID", probableReportIdList);
                            resultIntent.putExtra("Array_Report_Name", probableNameList);
                            resultIntent.putExtra("Name", patientName);
                            // currentToken here holds the same string as docToken, because the
                            // test above sent every other value to the first branch.
                            resultIntent.putExtra("token", currentToken);
                            resultIntent.setAction(Long.toString(System.currentTimeMillis()));
                            PendingIntent contentIntent = PendingIntent.getActivity(LhFirebaseMessagingService.this, 0,
                                    resultIntent, PendingIntent.FLAG_ONE_SHOT);

                            WakeLocker.acquire(LhFirebaseMessagingService.this);
                            WakeLocker.release();
                            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel mChannel;
                                NotificationCompat.Builder mBuilder;
                                //Creating Notification Channel
                                String channelId = "my_channel_01";
                                mChannel = new NotificationChannel(channelId,
                                        "ExampleApp", NotificationManager.IMPORTANCE_HIGH);
                                mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this, channelId);

                                mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                                mBuilder.setContentTitle(multiLabName);
                                mBuilder.setSubText("Example Labs");
                                mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));

                                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                                bigText.bigText(message);
                                mBuilder.setStyle(bigText);
                                mBuilder.setSound(soundUri);
                                mBuilder.setAutoCancel(true);
                                long[] pattern = new long[]{1000, 1000};
                                mBuilder.setVibrate(pattern);
                                mBuilder.setContentText(message);

                                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.createNotificationChannel(mChannel);
                                mBuilder.setContentIntent(contentIntent);

                                notificationManager.notify(Integer.parseInt(String.valueOf(rid)), mBuilder.build());

                            } else {
                                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this, null);

                                mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                                mBuilder.setContentTitle(multiLabName);
                                mBuilder.setSubText("Example Labs");
                                mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));

                                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                                bigText.bigText(message);
                                mBuilder.setStyle(bigText);
                                mBuilder.setSound(soundUri);
                                mBuilder.setAutoCancel(true);
                                long[] pattern = new long[]{1000, 1000};
                                mBuilder.setVibrate(pattern);
                                mBuilder.setContentText(message);

                                mBuilder.setContentIntent(contentIntent);

                                // Because we are showing MultiLab Notification, So we can Show different Notifications with alternative Ids
                                notificationManager.notify(Integer.parseInt(String.valueOf(rid)), mBuilder.build());

                            }

                        }


                    } else {
                        // Single-lab case: only a payload token equal to the stored user's token
                        // shows a notification, titled with the fixed app string instead of a lab
                        // name and with no subtext.
                        if (currentToken.equals(currentUser.token)) {

                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                            // The task receives the payload token, which by the check above is the
                            // stored user's token.
                            LabReportFetchTask task = new LabReportFetchTask(rid, currentToken);
                            task.execute();
                            int[] probableReportIdList = new int[1];
                            String[] probableNameList = new String[1];
                            int reportId = Integer.parseInt(String.valueOf(rid));
                            probableReportIdList[0] = reportId;
                            probableNameList[0] = testName;


                            Intent resultIntent = new Intent(LhFirebaseMessagingService.this, SlidingReportView.class);

                            resultIntent.putExtra("Array_Report_ID", probableReportIdList);
                            resultIntent.putExtra("Array_Report_Name", probableNameList);
                            resultIntent.putExtra("Name", patientName);
                            resultIntent.putExtra("token", currentToken);
                            resultIntent.setAction(Long.toString(System.currentTimeMillis()));
                            PendingIntent contentIntent = PendingIntent.getActivity(LhFirebaseMessagingService.this, 0,
                                    resultIntent, PendingIntent.FLAG_ONE_SHOT);

                            WakeLocker.acquire(LhFirebaseMessagingService.this);
                            WakeLocker.release();
                            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                            //Setting Notifications
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel mChannel;
                                NotificationCompat.Builder mBuilder;
                                //Creating Notification Channel
                                String channelId = "my_channel_01";
                                mChannel = new NotificationChannel(channelId,
                                        "ExampleApp", NotificationManager.IMPORTANCE_HIGH);
                                mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this, channelId);

                                mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                                // Title is the fixed app string because no lab name is looked up
                                // when only one lab is stored.
                                mBuilder.setContentTitle("Example Labs");
                                mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));

                                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                                bigText.bigText(message);
                                mBuilder.setStyle(bigText);
                                mBuilder.setSound(soundUri);
                                mBuilder.setAutoCancel(true);
                                long[] pattern = new long[]{1000, 1000};
                                mBuilder.setVibrate(pattern);
                                mBuilder.setContentText(message);

                                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.createNotificationChannel(mChannel);
                                mBuilder.setContentIntent(contentIntent);

                                notificationManager.notify(Integer.parseInt(String.valueOf(rid)), mBuilder.build());

                            } else {
                                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this, null);

                                mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                                mBuilder.setContentTitle("Example Labs");
                                mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));

                                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                                bigText.bigText(message);
                                mBuilder.setStyle(bigText);
                                mBuilder.setSound(soundUri);
                                mBuilder.setAutoCancel(true);
                                long[] pattern = new long[]{1000, 1000};
                                mBuilder.setVibrate(pattern);
                                mBuilder.setContentText(message);

                                mBuilder.setContentIntent(contentIntent);

                                notificationManager.notify(Integer.parseInt(String.valueOf(rid)), mBuilder.build());

                            }

                        }


                    }

                }


            } else if (category.equals("Update")) {

                // Update needs no user or token check and uses the shared fixed id 999, replacing
                // any other non-report notification that is showing.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // UpdateNotification is opened with no extras; the unique action keeps the
                // PendingIntent distinct.
                Intent mobileintent = new Intent(LhFirebaseMessagingService.this, UpdateNotification.class);
                mobileintent.setAction(Long.toString(System.currentTimeMillis()));
                PendingIntent contentIntent = PendingIntent.getActivity(LhFirebaseMessagingService.this, 0, mobileintent, PendingIntent.FLAG_ONE_SHOT);
                WakeLocker.acquire(LhFirebaseMessagingService.this);
                WakeLocker.release();
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                int notificationId = 999;
                String channelId = "my_channel_01";


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel mChannel;
                    NotificationCompat.Builder mBuilder;

                    mChannel = new NotificationChannel(channelId, "ExampleApp", NotificationManager.IMPORTANCE_HIGH);
                    mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this, channelId);
                    mBuilder.setSmallIcon(R.drawable.ic_stat_notify);

                    mBuilder.setContentTitle("Example Labs");
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));
                    NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                    bigText.bigText(message);
                    mBuilder.setStyle(bigText);
                    mBuilder.setSound(soundUri);
                    mBuilder.setAutoCancel(true);
                    long[] pattern = new long[]{1000L, 1000L};
                    mBuilder.setVibrate(pattern);
                    // On Android O and later the expanded text is the payload message while the
                    // collapsed text is the fixed update string.
                    mBuilder.setContentText("New Update Available. Click here to update");
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.createNotificationChannel(mChannel);
                    mBuilder.setContentIntent(contentIntent);
                    notificationManager.notify(notificationId, mBuilder.build());


                } else {
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(LhFirebaseMessagingService.this, null);
                    mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                    mBuilder.setContentTitle("Example Labs");
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.logo_new_));
                    NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                    // Before Android O both the expanded and the collapsed text are the fixed
                    // update string, and the payload message is not shown.
                    bigText.bigText("New Update Available. Click here to update");
                    mBuilder.setStyle(bigText);
                    mBuilder.setSound(soundUri);
                    mBuilder.setAutoCancel(true);
                    long[] pattern = new long[]{1000L, 1000L};
                    mBuilder.setVibrate(pattern);
                    mBuilder.setContentText("New Update Available. Click here to update");
                    mBuilder.setContentIntent(contentIntent);
                    notificationManager.notify(notificationId, mBuilder.build());
                }

            }
        } catch (Exception e) {
            // Catches failures from every path in the try, including a missing multipleLabs row or
            // an oversized report id, and only prints them.
            e.printStackTrace();
        }
    }

    /**
     * Entry point for each message. The fields set at the top must be ready before
     * handleDataMessage runs, since every path uses dbHelper and some read preferences and
     * isTablet. A notification payload only triggers a local broadcast while the app is not in the
     * foreground; a data payload is converted to JSON and dispatched. A message carrying both does
     * both, so it can be broadcast twice.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        // A new DatabaseHelper is created for each message and replaces the previous one in the
        // field.
        dbHelper = new DatabaseHelper(this);
        preferences = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        // Reloaded on every message from the isTablet resource, so it follows the resource set
        // selected for the current device configuration.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean portrait = getResources().getBoolean(R.bool.isPortrait);
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Only the body of the notification payload is read; its title is not used.
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            String message = remoteMessage.getNotification().getBody();

            // The broadcast below is sent only when AppForegroundChecker reports the app as not in
            // the foreground.
            final boolean isAppRunning = AppForegroundChecker.isAppInForeground(getApplicationContext());

            if (!isAppRunning) {
                Intent pushNotification;
                pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);

                // send broadcast
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            }

        }
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Only the keys are logged, the payload carries the user's token
            Log.e(TAG, "Data Payload keys: " + remoteMessage.getData().keySet().toString());

            try {
                // Built from the string map, so every value reaches handleDataMessage as a string;
                // optLong and parseInt parse numbers from that text.
                JSONObject json = new JSONObject(remoteMessage.getData());

                // Runs only for a non-empty data map; a message with just a notification payload
                // never reaches the category handling.
                handleDataMessage(json);
            } catch (Exception e) {
                // Only the exception message is logged; any exception leaving handleDataMessage,
                // such as NumberFormatException from the appointment or campaign ids, ends here
                // and no notification is shown.
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }
}
