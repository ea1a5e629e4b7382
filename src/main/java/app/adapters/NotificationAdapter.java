package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;
import com.cyvitia.SlidingReportView;

import app.db.DatabaseHelper;
import app.ui.LabReportFetchTask;
import app.ui.NotificationItem;
import app.ui.UserSession;
import app.util.AppUtils;

import java.util.List;

/**
 * Recycler list of notification cards. Tapping a card opens its report in SlidingReportView and,
 * for unread items, also starts LabReportFetchTask.
 */
public class NotificationAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<NotificationItem> items;
    public DatabaseHelper repository;
    public UserSession userSession;

    public static class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ItemCallback callback;
        public TextView dateText;
        public TextView detailText;
        public LinearLayout cardLayout;
        public ImageView icon;

        /**
         * This interface declares nothing. onClick casts the callback to
         * NotificationItemCallbackImpl, so any other implementation throws ClassCastException.
         */
        public interface ItemCallback {
        }

        public NotificationViewHolder(View view, ItemCallback itemCallback) {
            super(view);
            callback = itemCallback;
            dateText = (TextView) view.findViewById(R.id.txtView_NotificationDate);
            detailText = (TextView) view.findViewById(R.id.txtView_NotificationDetail);
            cardLayout = (LinearLayout) view.findViewById(R.id.linearLayout_NotificationCard);
            icon = (ImageView) view.findViewById(R.id.imgViewnotifyIcon);
            cardLayout.setOnClickListener(this);
        }

        public void onClick(View view) {
            if (view.getId() == R.id.linearLayout_NotificationCard) {
                ItemCallback itemCallback = callback;
                int i = getLayoutPosition();
                NotificationItemCallbackImpl notificationItemCallbackImpl = (NotificationItemCallbackImpl) itemCallback;
                // An offline tap only shows a toast and returns before anything is fetched or
                // opened.
                if (!AppUtils.isInternetAvailable(notificationItemCallbackImpl.adapter.context)) {
                    Toast.makeText(notificationItemCallbackImpl.adapter.context, "You are not connected to the Internet.", Toast.LENGTH_SHORT).show();
                    return;
                }
                long reportId = notificationItemCallbackImpl.adapter.items.get(i).reportId;
                // Only unread items (readStatus 0) start LabReportFetchTask, using the session's
                // userId.
                if (notificationItemCallbackImpl.adapter.items.get(i).readStatus == 0) {
                    new LabReportFetchTask(reportId, notificationItemCallbackImpl.adapter.userSession.token).execute();
                }
                // SlidingReportView receives one-element arrays holding this item's id and name.
                int[] reportIds = new int[1];
                String[] reportNames = new String[1];
                // reportId is a long. Going through its string and Integer.parseInt throws
                // NumberFormatException for out-of-range values such as 3000000000, rather than
                // truncating them.
                reportIds[0] = Integer.parseInt(String.valueOf(notificationItemCallbackImpl.adapter.items.get(i).reportId));
                reportNames[0] = notificationItemCallbackImpl.adapter.items.get(i).reportName;
                Intent intent = new Intent(notificationItemCallbackImpl.view.getContext(), SlidingReportView.class);
                intent.putExtra("Array_Report_ID", reportIds);
                intent.putExtra("Array_Report_Name", reportNames);
                intent.putExtra("Name", notificationItemCallbackImpl.adapter.items.get(i).name);
                intent.putExtra("designation", notificationItemCallbackImpl.adapter.items.get(i).designation);
                notificationItemCallbackImpl.view.getContext().startActivity(intent);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The session is read once here, via getDeveloper(1), from a DatabaseHelper built for this
     * adapter.
     */
    public NotificationAdapter(List<NotificationItem> list, Context context) {
        items = list;
        this.context = context;
        repository = new DatabaseHelper(context);
        userSession = new UserSession();
        userSession = repository.getDeveloper(1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notificationcard, viewGroup, false);
        // Each holder gets its own callback bound to its row view. That view's Context later
        // starts the report activity.
        return new NotificationViewHolder(view, new NotificationItemCallbackImpl(this, view));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
        NotificationItem notificationItem = items.get(i);
        notificationViewHolder.detailText.setText(notificationItem.detail);
        notificationViewHolder.dateText.setText(notificationItem.date);
        // readStatus 0 marks unread: white card with the active-bell icon. Any other value gives a
        // grey card.
        if (notificationItem.readStatus == 0) {
            notificationViewHolder.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            notificationViewHolder.icon.setImageResource(R.drawable.ic_notifications_active_black_18dp);
        } else {
            notificationViewHolder.cardLayout.setBackgroundColor(Color.parseColor("#E5E5E5"));
        }
    }
}
