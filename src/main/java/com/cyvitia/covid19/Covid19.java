package com.cyvitia.covid19;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The COVID-19 flow's screen. The report viewer only starts it (back from a signed COVID report);
 * its own members belong to the COVID-19 flow.
 */
public class Covid19 extends AppCompatActivity {
}
