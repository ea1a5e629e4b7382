package com.cyvitia.App_Intro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import app.intro2.CentreFeedIntroOneTabletFragment;
import app.intro2.CentreFeedIntroThirdTabletFragment;
import app.intro2.CentreFeedIntroTwoTabletFragment;

import com.cyvitia.New_Tablet_Support.Centre_Feeds_Container;

/**
 * The intro pages come from the three tablet fragments below. Both n() and o() lead to
 * Centre_Feeds_Container.
 */
public class Center_Feed_IntroActivity_tab extends d.f.c.a.a {
    @Override
    public void a(Bundle savedInstanceState) {
        // The pages appear in the order these calls are made, so reordering the calls reorders the
        // pages.
        a(new CentreFeedIntroOneTabletFragment(), this.getApplicationContext());
        a(new CentreFeedIntroTwoTabletFragment(), this.getApplicationContext());
        a(new CentreFeedIntroThirdTabletFragment(), this.getApplicationContext());
        e(Color.parseColor("#ffcc00"));
        f(Color.parseColor("#3F51B5"));
        p();
    }

    @Override
    public void n() {
        // finish() takes this intro off the back stack, so Back from the feed does not return to
        // it.
        Intent intent = new Intent(Center_Feed_IntroActivity_tab.this, Centre_Feeds_Container.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void o() {
        Intent intent = new Intent(Center_Feed_IntroActivity_tab.this, Centre_Feeds_Container.class);
        startActivity(intent);
        finish();
    }
}
