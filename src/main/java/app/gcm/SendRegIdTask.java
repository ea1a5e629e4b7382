/*
 * Uploads a push token to the server and records a successful upload in SharedPreferences.
 * doInBackground loads developer record 1 and posts a map holding gcmId to AppUtils.gcmIdUrl
 * followed by that developer's id and a slash. It returns the raw response, or null after any
 * exception. onPostExecute parses the response as JSON and sets sentToServerFlag to 1 only when
 * its code field equals 200.
 */
package app.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import app.db.DatabaseHelper;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

public  class SendRegIdTask extends AsyncTask<Void, Void, String> {
    public final Context context;
    public final String registrationId;
    public final SharedPreferences prefs;

    /**
     * The PushRegistrar argument is accepted but not stored.
     */
    public SendRegIdTask(PushRegistrar pushRegistrar, Context context1, String regId1, SharedPreferences prefs1){
        context=context1;
        registrationId=regId1;
        prefs=prefs1;
    }

    @Override
    public String doInBackground(Void... params) {
        String res=null;
        try{
            DatabaseHelper repository=  new DatabaseHelper(context);
            UserSession developer=repository.getDeveloper(1);
            HashMap<String,Object> t1=new HashMap<>();
            t1.put("gcmId",registrationId);
            ApiClient apiClient=new ApiClient();
            // For example, a developerId of 42 posts to gcmIdUrl followed by "42/".
            res=apiClient.post(AppUtils.gcmIdUrl+developer.developerId+"/",t1);
            Log.e("VALUE",res+registrationId);

        }catch (Exception e){
            Log.d("FIRED3", "NOTFI");
            e.printStackTrace();
            res=null;
        }
        return res;
    }

    @Override
    public void onPostExecute(String result) {
        try {
            // A null or non-JSON result throws here and is caught below, so sentToServerFlag keeps
            // the 0 set by saveRegistration.
            JSONObject nX=new JSONObject(result);
            if (nX.getInt("code") == 200) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("sentToServerFlag", 1);
                editor.commit();
            }
        } catch(Exception e){
            e.printStackTrace();
            Log.d("FIRED2", "NOTFI");
        }
    }
}
