/*
 * Obtains a Firebase instance ID token for push messages, caches it in SharedPreferences together
 * with the app version code, and hands it to SendRegIdTask for upload. getRegistrationId checks
 * the in-memory regId first and then the stored one. If no token is found, or the version code has
 * changed, it starts RegisterDeviceTask, which fetches a token and calls back into
 * saveRegistration and buildUserPayload on this object. The constructor reads isDoctor and opens
 * the DatabaseHelper that buildUserPayload queries, so it runs before either callback.
 */
package app.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.cyvitia.LoginActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import app.db.DatabaseHelper;
import app.ui.LabInfo;
import app.ui.ReportConfig;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PushRegistrar {
    /**
     * Cached token. While it is empty, getRegistrationId consults preferences. RegisterDeviceTask
     * writes it from its background thread.
     */
    public String regId;
    public Context context;
    public FirebaseInstanceId instanceId;
    /**
     * Read in the constructor with a default of 1. The value 0 selects the centre payload and any
     * other value selects the doctor payload.
     */
    public int isDoctor;
    public DatabaseHelper repository;
    public LabInfo centre;
    public ReportConfig doctor;




    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context
     *            application's context.
     * @param regId
     *            registration ID
     */
    public static void saveRegistration(PushRegistrar pushRegistrar,Context context, String regId) {
        // Registration data is kept in a preferences file named after LoginActivity, which is
        // separate from the AppUtils.PREFS_NAME file the constructor reads.
        final SharedPreferences prefs = context.getSharedPreferences(
                LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        int appVersion = getAppVersion(context);
        Log.i("Register Activity", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("regId", regId);
        editor.putInt("appVersion", appVersion);
        // The sent flag goes back to 0 with each saved token. SendRegIdTask sets it to 1 only
        // after a response with code 200.
        editor.putInt("sentToServerFlag", 0);
        // commit writes synchronously, so the values are stored before the upload task starts.
        editor.commit();
        new SendRegIdTask(pushRegistrar, context, regId,prefs).execute(null, null, null);


    }

    public String getRegistrationId(Context context1) {
        if (TextUtils.isEmpty(regId)) {
            instanceId = FirebaseInstanceId.getInstance();
            final SharedPreferences prefs = context1.getSharedPreferences(
                    LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
            String registrationId = prefs.getString("regId", "");
            Log.i("Register Activity","Registration not found."+registrationId);
            if (registrationId.isEmpty()) {
                Log.i("Register Activity","Registration not found.");
                registrationId="";
            } else {
                // Check if app was updated; if so, it must clear the registration ID
                // since the existing regID is not guaranteed to work with the new
                // app version.
                int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
                // For example, a token saved under version code 5 while the app now reports 6 is
                // discarded, and a new one is requested.
                int currentVersion = getAppVersion(context1);
                if (registeredVersion != currentVersion) {
                    Log.i("Register Activity","App version changed.");
                    registrationId ="";
                }
            }

            // An empty string is cached as well, so later calls keep re-checking preferences until
            // RegisterDeviceTask fills regId.
            regId=registrationId;
             try{
                 if(TextUtils.isEmpty(registrationId)){
                     // Registration runs asynchronously, so this call still returns the empty
                     // string and the new token arrives later through the task.
                     new RegisterDeviceTask(PushRegistrar.this).execute(null, null, null);
                 }
             }catch (Exception e){
                 e.printStackTrace();
             }
        }
        return regId;
    }

    /**
     * Builds a user map from the local database. For isDoctor 0 it uses the organisation row,
     * otherwise the doctor row, and each case adds a one-entry companies list holding a name and
     * an id. The map stays local to this method, and any exception is printed and logged.
     */
    public void buildUserPayload() {
        try {
            HashMap<String, Object> t1 = new HashMap<>();
            if(isDoctor==0){
                centre=  repository.getOrgTable();
                HashMap<String,Object> t2=new HashMap<>();
                ArrayList<HashMap<String,Object>> companies=new ArrayList<>();
                t2.put("name",centre.labName);
                t2.put("id",centre.labUserId);
                companies.add(t2);
                t1.put("name", centre.labUserName);
                // A flag of 0 labels a lab user named by labName; any other value labels a
                // collection centre named by orgFullName.
                if(centre.isCollectionCenterFlag==0){
                    t1.put("TYPE","Lab User");
                    t1.put("LabName",centre.labName);
                } else{
                    t1.put("LabName",centre.orgFullName);
                    t1.put("TYPE","Collection centre");
                }
                t1.put("UserId", centre.labUserId);
                t1.put("companies",companies);
                if(centre.picture!=null){
                    String pic=centre.picture;
                }
            }else{

                doctor =repository.getDoctor();
                HashMap<String,Object> t2=new HashMap<>();
                ArrayList<HashMap<String,Object>> companies=new ArrayList<>();
                t2.put("name",doctor.loginLabName);
                t2.put("id",doctor.id);
                companies.add(t2);

                // chief is checked before isReferral: chief 1 gives Chief Doctor, otherwise
                // isReferral 1 gives Referral Doctor, and otherwise the user is a Consulting
                // Doctor.
                t1.put("TYPE",(doctor.chief==1)?"Chief Doctor":((doctor.isReferral==1)?"Referral Doctor":"Consulting Doctor"));
                t1.put("LabName",doctor.loginLabName);
                t1.put("UserId",doctor.id);
                t1.put("name",doctor.name);

                t1.put("companies",companies);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("FIRED1", "NOTFI");
        }

    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this lookup failing is treated as
            // unrecoverable and rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
    /**
     * An exception during setup is only printed, which leaves repository unset for
     * buildUserPayload.
     */
    public PushRegistrar(Context context1){
        try{
            context=context1;
            final SharedPreferences prefs = context1.getSharedPreferences(
                    AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
            isDoctor=prefs.getInt("isDoctor",1);
            repository=new DatabaseHelper(context1);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
