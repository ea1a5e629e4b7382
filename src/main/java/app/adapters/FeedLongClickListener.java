/*
 * On long press, captures the shown image into adapter.shareImage when the item has an imageUrl,
 * then opens the share dialog for that position.
 */
package app.adapters;

import android.view.View;

public class FeedLongClickListener implements View.OnLongClickListener {
    public final UpdateCentreAdapter adapter;
    public final int position;
    public final UpdateCentreAdapter.UpdateViewHolder holder;
    public FeedLongClickListener(UpdateCentreAdapter adapter, int position, UpdateCentreAdapter.UpdateViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }
    @Override
    public boolean onLongClick(View view) {
        // Without an imageUrl, shareImage keeps whatever was captured before.
        if(adapter.items.get(position).imageUrl!=null){
            holder.imageView.buildDrawingCache();
            adapter.shareImage = holder.imageView.getDrawingCache();
        }


        adapter.openShareDialog(position);
        // Returning false leaves the long-click event unconsumed.
        return false;
    }
}
