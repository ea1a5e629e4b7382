/*
 * Lists FeedItem names in a RecyclerView with a checkbox on each row. selectedNames holds login
 * names and is shared with SelectNameClickListener, which appends to it on click, while binding
 * reads it to set each box's check state.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;

import app.ui.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class LoginNameListAdapter extends RecyclerView.Adapter {
    /**
     * Holds loginName values, not display names, and starts empty.
     */
    public List<String> selectedNames = new ArrayList();
    public List<FeedItem> items;

    public class NameViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView nameText;

        public NameViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.txtNameList);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public LoginNameListAdapter(Context context, List<FeedItem> list) {
        items = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new NameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.multicentreloginnamelist, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        NameViewHolder nameViewHolder = (NameViewHolder) holder;
        nameViewHolder.nameText.setText(items.get(i).name);
        // The check state is set from selectedNames on every bind, so a recycled row never keeps
        // the previous item's tick.
        nameViewHolder.checkBox.setChecked(selectedNames.contains(items.get(i).loginName));
        // A new listener is created on each bind and captures this row's position.
        nameViewHolder.checkBox.setOnClickListener(new SelectNameClickListener(this, i));
    }
}
