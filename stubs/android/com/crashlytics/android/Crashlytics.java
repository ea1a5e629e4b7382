// Stand-in for Crashlytics / Answers (com.crashlytics.android), the crash-report and analytics kit, which
// no registry here serves: analytics is an outside service, so nothing is recorded or sent. Only the
// members the app calls.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** The crash-report kit handed to Fabric.with. */
public class Crashlytics extends Kit {
}
