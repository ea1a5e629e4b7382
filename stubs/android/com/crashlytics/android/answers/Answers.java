// Stand-in for Crashlytics / Answers (com.crashlytics.android), the crash-report and analytics kit, which
// no registry here serves: analytics is an outside service, so nothing is recorded or sent. Only the
// members the app calls.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

/** The analytics kit: takes events and drops them. */
public class Answers extends Kit {
    /**
     * The same object is always returned, even without Fabric.with, whereas Answers fetches it
     * from Fabric.
     */
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }

    public void logLogin(LoginEvent event) {
    }

    public void logShare(ShareEvent event) {
    }
}
