/*
 * Requests a lab report on a background thread and reads the whole HTTPS response body as text.
 * The token and report id are set once at construction and added to the report URL as query
 * parameters. Any exception from connecting or reading is printed, and the task then ends quietly.
 */
package app.ui;

import android.os.AsyncTask;

import app.util.AppUtils;

import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class LabReportFetchTask extends AsyncTask
{
    public Long labReportId;
    public String token;

    public LabReportFetchTask(Long l, String s)
    {
        labReportId = l;
        token = s;
    }

    @Override
    public Object doInBackground(Object[] objects)
    {
        try
        {
            String urlString = AppUtils.LAB_REPORT_URL + "?token=" + token + "&labReportId=" + labReportId;
            StringBuilder outputString = new StringBuilder();
            try
            {
                URL obj = new URL(urlString);
                HttpsURLConnection conn = (HttpsURLConnection) obj.openConnection();
                InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                int read;
                // The body is read in chunks of up to 1024 chars. Only the first read characters
                // of each chunk are appended, because the last read usually fills the buffer only
                // in part.
                char[] buff = new char[1024];
                while ((read = isr.read(buff)) != -1)
                {
                    outputString.append(buff, 0, read);
                }
                String result = outputString.toString();
                return null;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }
}
