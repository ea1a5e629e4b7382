// Stand-in for Crashlytics / Answers (com.crashlytics.android), the crash-report and analytics kit, which
// no registry here serves: analytics is an outside service, so nothing is recorded or sent. Only the
// members the app calls.
package com.crashlytics.android.answers;

/** A share of some content, by some method. */
public class ShareEvent extends AnswersEvent<ShareEvent> {
    /**
     * The method and content type are dropped here, whereas Answers records them.
     */
    public ShareEvent putMethod(String method) {
        return this;
    }

    public ShareEvent putContentType(String contentType) {
        return this;
    }
}
