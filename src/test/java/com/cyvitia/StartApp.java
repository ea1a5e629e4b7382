/*
 * Walks the app from its introduction screen as a user would. It builds IntroductionActivity,
 * advances main-thread time 2 s, follows to the login screen and logs in. It then follows up to
 * three more activity starts, saving each screen as a numbered PNG. Nothing is asserted; the walk
 * stops early when a screen starts nothing within waitUntil's limit.
 */
package com.cyvitia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (the README's start command): the API stand-in server runs on this machine, the
 * launcher activity that the manifest names starts under Robolectric, and the screens it reaches
 * are followed (login as the user given by -Dlab.user/-Dlab.password, default the seed's lab
 * admin), each written as a PNG to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
    /**
     * Numbers the files so they sort in the order reached: 1-IntroductionActivity.png, then 2- and
     * so on.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // The field is already set because the @Before resetServer runs before this test and
        // starts the server.
        System.out.println("API stand-in server at " + server.url());
        Activity screen = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        save(screen);
        // Advances the paused main looper by 2000 ms, so work the introduction screen scheduled on
        // it can run before following.
        idleFor(2000);
        screen = follow(screen);
        save(screen);
        ((EditText) screen.findViewById(R.id.etuname)).setText(System.getProperty("lab.user", "admin"));
        ((EditText) screen.findViewById(R.id.etpass)).setText(System.getProperty("lab.password", "admin123"));
        screen.findViewById(R.id.buttonLoginOnSplashEndScreen).performClick();
        // At most three hops after login; a timeout from waitUntil breaks the loop instead of
        // failing the test.
        for (int i = 0; i < 3; i++) {
            // A final copy for the lambda, since screen is reassigned in the loop.
            Activity from = screen;
            try {
                waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
            } catch (AssertionError e) {
                break;
            }
            screen = follow(from);
            // A condition that is already true just idles the main looper once.
            waitUntil(() -> true);
            // Real time for background tasks the new screen started, then another idle, so their
            // replies are drawn before the shot.
            Thread.sleep(500);
            idle();
            save(screen);
        }
    }

    private void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized by the decor view under the configured w360dp-h640dp-xhdpi qualifiers: at density
        // 2 that is about 720 by 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens/ under the working directory on first use.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // The quality value 100 does not matter for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen: " + out);
    }
}
