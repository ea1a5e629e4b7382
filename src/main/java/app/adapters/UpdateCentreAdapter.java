/*
 * Shows centre feed updates as image cards. Binding fills each card and attaches click and
 * long-click listeners. openShareDialog builds the long-press dialog, whose four listener classes
 * read items, context and shareImage from this adapter, and the delete choice runs DeleteFeedTask
 * in the background. On tablets, holder creation also reports item 0 to the
 * ReportSelectionListener.
 */
package app.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.cyvitia.R;
import com.squareup.picasso.Picasso;

import app.billing.CentreFeedFragment;
import app.db.DatabaseHelper;
import app.ui.CentreUpdate;
import app.support.RequestBuilder;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCentreAdapter extends RecyclerView.Adapter {

    public List<CentreUpdate> items;
    public Context context;
    public String screenName;
    // 1 until the first item has been reported to the listener on tablets
    public int selectFirstPending = 0;
    /**
     * Set by DeleteItemListener from the item being deleted and passed to DeleteFeedTask.
     */
    public int feedId;
    /**
     * Read from the isTablet boolean resource in both constructors.
     */
    public boolean isTablet;
    public int orgId, categoryId;
    public CentreFeedFragment.ReportSelectionListener listener;
    /**
     * Attached to the share sent by WhatsAppShareListener when it is non-null.
     */
    public Bitmap shareImage;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = RequestBuilder.inflate(viewGroup, R.layout.cardviewwithimage, viewGroup, false);
        UpdateViewHolder holder = new UpdateViewHolder(view);
        // On tablets, the first holder created reports item 0 to the listener so the detail pane
        // is filled without a tap. With an empty list the flag stays 1 and a later creation
        // reports instead. Nothing is reported while the listener is null, as the six-argument
        // constructor never sets it.
        if (isTablet && selectFirstPending == 1 && this.listener != null) {
            if (this.items.size() > 0) {
                String title = this.items.get(0).title;
                String description = this.items.get(0).description;
                String orgName = this.items.get(0).labName;
                String imageUrl = this.items.get(0).imageUrl;
                String date = this.items.get(0).date;
                int category = this.items.get(0).category;
                this.listener.onReportSelected(title, description, orgName, imageUrl, date, category);
                selectFirstPending = 0;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        UpdateViewHolder holder = (UpdateViewHolder) viewHolder;
        // Marks the holder as not recyclable, so RecyclerView keeps it out of the shared pool of
        // reusable holders.
        holder.setIsRecyclable(false);
        try {
            // A null image URL hides the picture; otherwise Picasso loads AppUtils.imageBaseUrl
            // joined with the item's path. Any exception from the load setup is printed and the
            // card is still filled.
            if (items.get(i).imageUrl == null) {
                holder.imageView.setVisibility(View.GONE);
            } else {
                Picasso.get().load(AppUtils.imageBaseUrl + items.get(i).imageUrl).into(holder.imageView, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.titleView.setText(items.get(i).title);
        holder.descriptionView.setText(items.get(i).description);
        holder.orgNameView.setText(items.get(i).labName);
        holder.timeView.setText(items.get(i).time);
        int category = items.get(i).category;
        // Categories 1 to 4 pick the important, information, promotional and warning icons; any
        // other value leaves the icon unchanged.
        switch (category) {
            case 1:
                holder.categoryIcon.setImageResource(R.drawable.ic_important);
                break;
            case 2:
                holder.categoryIcon.setImageResource(R.drawable.ic_information);
                break;
            case 3:
                holder.categoryIcon.setImageResource(R.drawable.ic_promotional);
                break;
            case 4:
                holder.categoryIcon.setImageResource(R.drawable.ic_warning);
                break;
        }

        String date = items.get(i).date;
        String imageUrl = items.get(i).imageUrl;
        // The click listener gets the holder plus the image URL, date and category read here; the
        // long-click listener gets the bind position i.
        holder.cardView.setOnClickListener(new CentreUpdateClickListener(UpdateCentreAdapter.this, holder, imageUrl, date, category));
        holder.cardView.setOnLongClickListener(new FeedLongClickListener(this, i, holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Reads the tablet flag from resources and sets selectFirstPending to 1; listener stays null
     * here.
     */
    public UpdateCentreAdapter(List<CentreUpdate> items, Context context, String screenName,
                               int ex, int orgId, int categoryId) {
        this.items = items;
        this.context = context;
        this.screenName = screenName;
        this.orgId = orgId;
        this.categoryId = categoryId;
        new DatabaseHelper(context);
        isTablet = context.getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = context.getResources().getBoolean(R.bool.isPortrait);
        selectFirstPending = 1;
    }

    /**
     * Same as the constructor above, but it also stores the listener that the tablet first-item
     * report needs.
     */
    public UpdateCentreAdapter(List<CentreUpdate> items, Context context, String screenName,
                               int ex, int orgId, int categoryId,
                               CentreFeedFragment.ReportSelectionListener listener) {
        this.items = items;
        this.context = context;
        this.screenName = screenName;
        this.orgId = orgId;
        this.categoryId = categoryId;
        new DatabaseHelper(context);
        this.listener = listener;
        isTablet = context.getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = context.getResources().getBoolean(R.bool.isPortrait);
        selectFirstPending = 1;
    }

    /**
     * Looks up the card's views once per inflated row.
     */
    public class UpdateViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descriptionView;
        public TextView timeView;
        public TextView orgNameView;
        public MaterialCardView cardView;
        public ImageView imageView;
        public ImageView categoryIcon;

        public UpdateViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txtUpdatecentreTitl);
            descriptionView = (TextView) itemView.findViewById(R.id.txtUpdatecentreDesc);
            timeView = (TextView) itemView.findViewById(R.id.txtUpdateTime);
            orgNameView = (TextView) itemView.findViewById(R.id.txtOrgnameUpdate);
            cardView = (MaterialCardView) itemView.findViewById(R.id.card_view_centre);
            imageView = (ImageView) itemView.findViewById(R.id.imgViewCentreUpdate);
            categoryIcon = itemView.findViewById(R.id.imgUpdatecategory);
        }
    }

    /**
     * Long-press options of one feed item: share, share on WhatsApp, share by message and delete.
     */
    public void openShareDialog(int position) {
        // Each of the four options gets this adapter, the position and the dialog, so it can read
        // the item and close the dialog itself.
        Dialog dialog = new Dialog(context);
        // The title bar is dropped before setContentView, since requestWindowFeature must come
        // before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share_feed);
        dialog.findViewById(R.id.layoutShare).setOnClickListener(new ShareItemListener(this, position, dialog));
        dialog.findViewById(R.id.layoutWhatsApp).setOnClickListener(new WhatsAppShareListener(this, position, dialog));
        dialog.findViewById(R.id.layoutSms).setOnClickListener(new SmsShareListener(this, position, dialog));
        dialog.findViewById(R.id.layoutDelete).setOnClickListener(new DeleteItemListener(this, position, dialog));
        dialog.show();
    }

    /**
     * An inner class, not a static one, so its result callback can use the adapter's context and
     * notifyDataSetChanged.
     */
    public class DeleteFeedTask extends AsyncTask<Void, Void, Void> {

        public String token;
        public int feedId;
        public String response;

        /**
         * DeleteItemListener passes the adapter's screenName as the token.
         */
        public DeleteFeedTask(String token, int feedId, int position) {
            this.token = token;
            this.feedId = feedId;
        }

        @Override
        public Void doInBackground(Void... userDetails) {
            try {
                ApiClient api = new ApiClient();
                Map<String, String> post = new HashMap<String, String>();
                post.put("token", token);
                post.put("feedId", feedId + "");
                response = api.post(AppUtils.deleteFeedUrl, post);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (response != null) {
                    JSONObject j = new JSONObject(response);
                    if (j.getInt("code") == 200) {
                        Toast.makeText(context, "Post deleted successfully", Toast.LENGTH_LONG).show();
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

    }

}
