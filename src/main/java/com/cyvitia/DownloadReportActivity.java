/*
 * Fetches a lab report over HTTPS using the report id and token passed in the intent extras, then
 * shows it in a WebView through the Google Docs viewer. The request runs on a worker thread that
 * writes its outcome into the shared reportContent field, and onCreate joins that thread before
 * building the WebView, so the viewer always sees the finished value.
 */
package com.cyvitia;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownloadReportActivity extends AppCompatActivity {

    /**
     * Holds the request URL first, then the fetched response body, or an empty string if the fetch
     * failed.
     */
    public String reportContent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_report);

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras. A missing labrepId reads as 0.
        int reportId = bundle.getInt("labrepId");
        String token = bundle.getString("token");

        try {
            // The token is percent-encoded so characters such as & or = cannot break the query
            // string.
            reportContent = String.valueOf(Uri.parse(AppUtils.REPORT_URL + "?token=" + Uri.encode(token) + "&labReportId=" + reportId));

            // Android refuses network access on the main thread, so the request runs on a worker
            // thread, and onCreate waits for it.
            Thread reportFetch = new Thread(new Runnable() {
                @Override
                public void run() {
                    StringBuilder stringBuilder = new StringBuilder();
                    try {
                        URL url = new URL(reportContent);
                        HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
                        InputStreamReader in = new InputStreamReader((con.getInputStream()));
                        int read;
                        char[] buff = new char[1024];
                        // Reads 1024-character chunks and appends only the count actually read, so
                        // the last partial chunk adds no leftover characters.
                        while ((read = in.read(buff)) != -1) {
                            stringBuilder.append(buff, 0, read);
                        }
                        reportContent = stringBuilder.toString();

                    } catch (Exception e) {
                        // Any failure, whether an HTTP error, I/O or a bad URL, leaves an empty
                        // string rather than the URL.
                        reportContent = "";
                        e.printStackTrace();
                    }
                }
            });
            reportFetch.start();
            // Without the join, the WebView code below could read the URL or a half-written value
            // instead of the fetch's outcome.
            reportFetch.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        WebView webView = (WebView) findViewById(R.id.webViewDownloadreport);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Whatever reportContent holds after the join is percent-encoded into the viewer's url
        // parameter.
        webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(reportContent));
    }
}
