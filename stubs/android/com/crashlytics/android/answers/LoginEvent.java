// Stand-in for Crashlytics / Answers (com.crashlytics.android), the crash-report and analytics kit, which
// no registry here serves: analytics is an outside service, so nothing is recorded or sent. Only the
// members the app calls.
package com.crashlytics.android.answers;

/** A login attempt. */
public class LoginEvent extends AnswersEvent<LoginEvent> {
    /**
     * The flag is dropped here, whereas Answers records it.
     */
    public LoginEvent putSuccess(boolean success) {
        return this;
    }
}
