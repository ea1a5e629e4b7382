/*
 * On click, turns the result screen's params map into a JSONArray of one-key objects, stores it in
 * vitalsArray and starts SaveVitalsTask with it.
 */
package app.vital.ui;

import android.util.Log;
import android.view.View;

import com.cyvitia.Vital.ShowScanResult;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadListListener implements View.OnClickListener {

    public final ShowScanResult result;


    public UploadListListener(ShowScanResult result) {
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        if(result.params != null){
            try {
                // A new array is made on each click, so repeated clicks do not append to the
                // previous upload.
                result.vitalsArray = new JSONArray();
                // For example, params {sys=120, dia=80} becomes [{"sys":120},{"dia":80}], in the
                // map's iteration order.
                for (Map.Entry me : result.params.entrySet()) {
                    System.out.println(me.getKey() + "/" + me.getValue());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put((String) me.getKey(), me.getValue());
                    result.vitalsArray.put(jsonObject);
                }
                result.new SaveVitalsTask(result.vitalsArray).execute(new Void[0]);
                Log.e("VITAL LIST", result.vitalsArray.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
