// Stand-in for Crashlytics / Answers (com.crashlytics.android), the crash-report and analytics kit, which
// no registry here serves: analytics is an outside service, so nothing is recorded or sent. Only the
// members the app calls.
package com.crashlytics.android.answers;

/** What every event takes: attributes named by the app. */
public abstract class AnswersEvent<T extends AnswersEvent> {
    /**
     * The key and value are dropped here, whereas Answers stores them.
     */
    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        return (T) this;
    }
}
