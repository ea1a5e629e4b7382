package com.cyvitia.App_Intro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import app.intro2.CentreFeedFirstIntroFragment;
import app.intro2.CentreFeedSecondIntroFragment;
import app.intro2.CentreFeedThirdIntroFragment;

import com.cyvitia.DrawerOptionActivities.CentreFeedActivity;

public class CentreUpdateInfo extends d.f.c.a.a {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void a(Bundle savedInstanceState) {
        a(new CentreFeedFirstIntroFragment(), this.getApplicationContext());
        a(new CentreFeedSecondIntroFragment(), this.getApplicationContext());
        a(new CentreFeedThirdIntroFragment(), this.getApplicationContext());

        e(Color.parseColor("#ffcc00"));
        f(Color.parseColor("#3F51B5"));
        p();
        // Orientation 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT. It is requested after p() has
        // run.
        setRequestedOrientation(1);
    }

    @Override
    public void n() {
        // n() and o() both open CentreFeedActivity and finish this screen, so it is not returned
        // to.
        Intent intent = new Intent(CentreUpdateInfo.this, CentreFeedActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void o() {
        Intent intent = new Intent(CentreUpdateInfo.this, CentreFeedActivity.class);
        startActivity(intent);
        finish();
    }
}
