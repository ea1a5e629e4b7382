// Stand-in for Crashlytics / Answers (com.crashlytics.android), the crash-report and analytics kit, which
// no registry here serves: analytics is an outside service, so nothing is recorded or sent. Only the
// members the app calls.
package com.crashlytics.android.answers;

/** An event the app names itself. */
public class CustomEvent extends AnswersEvent<CustomEvent> {
    /**
     * The event name is dropped here.
     */
    public CustomEvent(String eventName) {
    }
}
