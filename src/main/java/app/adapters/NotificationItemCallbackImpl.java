/*
 * Pairs a NotificationAdapter with a View as an ItemCallback; the class declares only these two
 * fields and its constructor.
 */
package app.adapters;

import android.view.View;

public class NotificationItemCallbackImpl implements NotificationAdapter.NotificationViewHolder.ItemCallback {
    public final NotificationAdapter adapter;
    public final View view;

    public NotificationItemCallbackImpl(NotificationAdapter notificationAdapter, View view) {
        this.adapter = notificationAdapter;
        this.view = view;
    }
}
