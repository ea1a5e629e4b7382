/*
 * Loads the test catalogue for the session and converts each entry to a SampleModel. The list is
 * saved as JSON in shared preferences, and then the listener gets the raw reply. onPreExecute puts
 * the token into the form parameters, doInBackground posts them, and onPostExecute parses
 * "test_list" and writes the preferences before calling back.
 */
package app.billing2;

import android.content.Context;
import android.os.AsyncTask;

import app.db.DatabaseHelper;
import app.ui.SampleModel;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestListTask extends AsyncTask<Void, Void, Object> {
    public Context context;
    public UserSession session;
    public DatabaseHelper dbHelper;
    /**
     * Starts empty and is filled once from the reply before being saved.
     */
    public ArrayList<SampleModel> testList = new ArrayList<>();
    public HashMap<String, String> params = new HashMap<>();
    public TestListCallback  callback;

    public interface TestListCallback{
        public void onTestsLoaded(String response);
        /**
         * Unless overridden, errors arrive as onTestsLoaded(null), so implementers have to handle
         * a null reply.
         */
        public default void onError(String message) { onTestsLoaded(null); }
    }

    public TestListTask(Context context, TestListCallback  callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        dbHelper = new DatabaseHelper(context);
        session = dbHelper.getDeveloper(1);
        try {
            params.put("token", session.token);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Object doInBackground(Void... voids) {
        ApiClient client = new ApiClient();
        String response = client.post(AppUtils.TEST_LIST_URL, params);
        return response;
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute((String) o);
        String response = (String) o;

        if (response != null && response !="") {
            try {
                JSONObject responseObj = new JSONObject(response);
                // getJSONArray throws when "test_list" is missing, which ends in onError; an empty
                // array still saves "[]" and calls onTestsLoaded.
                JSONArray array = responseObj.getJSONArray("test_list");
                for (int i=0;i<array.length();i++){
                    JSONObject object = array.getJSONObject(i);
                    // Missing keys become "" or 0, e.g. an entry with only testName "CBC" gets
                    // empty id, amount and code and dictionaryId 0.
                    SampleModel model = new SampleModel(object.optString("testID"), object.optString("testName"), object.optString("testAmount"), object.optString("testCode"), object.optInt("dictionaryId"));
                    testList.add(model);
                }

                // The list is kept where the questionnaire reads it back ("testModel").
                context.getSharedPreferences(AppUtils.PREFS_NAME, 0).edit().putString("testModel", new Gson().toJson(testList)).commit();
                // commit writes synchronously, so the listener can read "testModel" as soon as it
                // is called.
                if (callback!=null)
                    callback.onTestsLoaded(response);


            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onError("Something went wrong");
            }
        }
        else {
            if (callback != null)
                callback.onError("Something went wrong");
        }
    }


}
