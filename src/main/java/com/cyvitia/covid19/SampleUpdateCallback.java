/*
 * Handles the reply to a sample id update. Code 200 stores the new id in ProcessTest and in its
 * intent, shows a success toast, dismisses the confirmation dialog and recreates the activity.
 * Code 403 and every other code show different failure toasts.
 */
package com.cyvitia.covid19;

import android.util.Log;
import android.widget.Toast;

import app.billing2.AttachFileTask2;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleUpdateCallback implements AttachFileTask2.AttachFileCallback {
    public final String updatedSampleId;
    public final SampleConfirmListener sampleConfirmListener;

    public SampleUpdateCallback(SampleConfirmListener sampleConfirmListener, String newId) {
        this.sampleConfirmListener = sampleConfirmListener;
        this.updatedSampleId = newId;
    }

    @Override
    public void onSuccess(String result) {
        Log.d("RESP",result);
        JSONObject json = null;
        try {
            json = new JSONObject(result);
            // optInt returns 0 when "code" is absent or not numeric, so such replies get the
            // generic failure toast.
            int code = json.optInt("code");
            if(code == 200) {
                // The new id replaces the activity's sampleId and the intent's, which recreate()
                // rebuilds the screen from.
                ProcessTest processTest = sampleConfirmListener.scannerCallback.processTest;
                processTest.sampleId = updatedSampleId;
                // Only "manualSampleID" is replaced, and all the other keys in the stored JSON
                // string are kept. For example, "A1" becomes the scanned "B2".
                processTest.getIntent().putExtra("data", new JSONObject(processTest.getIntent().getStringExtra("data"))
                        .put("manualSampleID", updatedSampleId).toString());
                Toast.makeText(sampleConfirmListener.scannerCallback.processTest.getApplicationContext(),
                        "Sample Updated Successfully.",Toast.LENGTH_SHORT).show();
                sampleConfirmListener.dialog.dismiss();
                // onCreate runs again, re-reading the fields and views from the rewritten intent.
                sampleConfirmListener.scannerCallback.processTest.recreate();
            }else{
                Toast message;
                if(code == 403){
                    message = Toast.makeText(sampleConfirmListener.scannerCallback.processTest.getApplicationContext(),
                            "Cannot Update Sample.",Toast.LENGTH_SHORT);
                }else{
                    message = Toast.makeText(sampleConfirmListener.scannerCallback.processTest.getApplicationContext(),
                            "Failed to update sample.",Toast.LENGTH_SHORT);
                }
                message.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
