/*
 * Opens a centre update when its card is tapped. On tablets it hands the title, description and
 * organisation text from the holder's views, plus the image URL, date and category, to
 * host.listener; on phones it starts ReadCentreUpdates with the same values as intent extras.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.cyvitia.ReadCentreUpdates;

public class CentreUpdateClickListener implements View.OnClickListener {
    public final UpdateCentreAdapter host;
    public final UpdateCentreAdapter.UpdateViewHolder holder;
    public final String date;
    public final int category;
    public final String imageUrl;
    public CentreUpdateClickListener(UpdateCentreAdapter host, UpdateCentreAdapter.UpdateViewHolder holder,String imageUrl, String date, int category) {
        this.host = host;
        this.holder = holder;
        this.imageUrl = imageUrl;
        this.date = date;
        this.category = category;
    }
    @Override
    public void onClick(View view) {
        // Texts are read from the views at click time, so they match what was last bound to this
        // holder, while imageUrl, date and category were fixed when the listener was made.
        if(this.host.isTablet){
            String title = this.holder.titleView.getText().toString();
            String desc = this.holder.descriptionView.getText().toString();
            String orgName = this.holder.orgNameView.getText().toString();
            host.listener.onReportSelected(title,desc,orgName,imageUrl,date,category);
        } else {
            String title = this.holder.titleView.getText().toString();
            String desc = this.holder.descriptionView.getText().toString();
            String orgName = this.holder.orgNameView.getText().toString();
            Intent intent = new Intent(view.getContext(),ReadCentreUpdates.class);
            intent.putExtra("Title",title);
            intent.putExtra("Desc",desc);
            intent.putExtra("Org",orgName);
            intent.putExtra("Img",imageUrl);
            intent.putExtra("Date",date);
            intent.putExtra("category",category);
            view.getContext().startActivity(intent);
        }
    }
}
