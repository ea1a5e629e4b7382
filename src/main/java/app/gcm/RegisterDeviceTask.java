/*
 * Fetches a Firebase instance ID token off the main thread and writes it into the owning
 * PushRegistrar. Back on the main thread, it saves the token and builds the user payload. The
 * string returned by the background step is not used by onPostExecute, which reads owner.regId
 * instead.
 */
package app.gcm;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class RegisterDeviceTask extends AsyncTask<Void, Void, String> {
    public final PushRegistrar owner;

    public RegisterDeviceTask(PushRegistrar pushRegistrar){
        owner=pushRegistrar;
    }

    @Override
    public String doInBackground(Void... params) {
        String regid="";
        try {
            if (owner.instanceId == null) {
                owner.instanceId = FirebaseInstanceId.getInstance();
            }
            owner.regId = FirebaseInstanceId.getInstance().getToken();
            Log.d("RegisterActivity", "registerInBackground - regId: "
                    + owner.regId);
            regid = "Device registered, registration ID=" + owner.regId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return regid;
    }

    @Override
    public void onPostExecute(String result) {
        try{
            // saveRegistration stores whatever regId holds at this point, writes it to preferences
            // and starts the upload task.
            owner.saveRegistration(owner,owner.context, owner.regId);
            owner.buildUserPayload();

        }catch (Exception e){
            e.printStackTrace();
        }
    }



}
