/*
 * Tablet intro that shows three centre-feed slides and then opens Centre_Feeds_Container. The base
 * IntroActivity builds its pager through initSlides and later calls onDone or onSkip when the user
 * leaves, and both of those lead to the same screen.
 */
package com.cyvitia.App_Intro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import app.intro2.CentreFeedIntroOneTabletFragment;
import app.intro2.CentreFeedIntroThirdTabletFragment;
import app.intro2.CentreFeedIntroTwoTabletFragment;

import com.cyvitia.New_Tablet_Support.Centre_Feeds_Container;

public class Center_Feed_IntroActivity_tab extends app.intro.IntroActivity {
    @Override
    public void initSlides(Bundle savedInstanceState) {
        addFragment(new CentreFeedIntroOneTabletFragment(), this.getApplicationContext());
        addFragment(new CentreFeedIntroTwoTabletFragment(), this.getApplicationContext());
        addFragment(new CentreFeedIntroThirdTabletFragment(), this.getApplicationContext());
        setBottomColor(Color.parseColor("#ffcc00"));
        setBottomSeparatorColor(Color.parseColor("#3F51B5"));
        enablePageTransformer();
    }

    @Override
    public void onDone() {
        // Done and skip behave the same: they open the feeds container and call finish, so
        // pressing back there does not return to this intro.
        Intent intent = new Intent(Center_Feed_IntroActivity_tab.this, Centre_Feeds_Container.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSkip() {
        Intent intent = new Intent(Center_Feed_IntroActivity_tab.this, Centre_Feeds_Container.class);
        startActivity(intent);
        finish();
    }
}
