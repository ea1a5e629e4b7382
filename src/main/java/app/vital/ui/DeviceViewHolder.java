/*
 * Holds one device row's views and the DeviceModel bound to it. Each row sets a
 * DeviceClickListener on itself, so a click posts a DeviceRequest on the shared bus. Every holder
 * attached at that moment receives the request, and only the holder bound to that same object
 * shows its done mark.
 */
package app.vital.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.squareup.otto.Subscribe;
import com.cyvitia.R;

import app.device.DeviceModel;

public class DeviceViewHolder extends RecyclerView.ViewHolder {

    public  TextView deviceName;
    public  ImageView deviceImage;
    public  ImageView doneImage;
    public  MaterialCardView cardView;

    /**
     * Set by DeviceAdapter.onBindViewHolder; while it is null, clicks post nothing.
     */
    public DeviceModel device;
    public View view;


    public DeviceViewHolder(View itemView , Context context) {
        super(itemView);

        view = itemView;

        deviceName =  itemView.findViewById(R.id.device_name);
        deviceImage =  itemView.findViewById(R.id.device_image);
        doneImage =  itemView.findViewById(R.id.doneImage);
        cardView =  itemView.findViewById(R.id.mainData);
        itemView.setOnClickListener(new DeviceClickListener(this));

       // Only attached rows listen, so holders of a closed list leave the static bus.
       itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
           @Override
           public void onViewAttachedToWindow(View v) {
               EventHub.bus.register(DeviceViewHolder.this);
           }

           @Override
           public void onViewDetachedFromWindow(View v) {
               EventHub.bus.unregister(DeviceViewHolder.this);
           }
       });

    }

    /**
     * A click on a device row (DeviceClickListener) reaches every registered holder; the row of
     * the picked device shows the done mark.
     */
    @Subscribe
    public void onDeviceRequest(DeviceRequest request) {
        // The check compares references, so only the exact object the adapter bound matches, not
        // an equal copy.
        if (request.device == device) {
            doneImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the type code to an icon: "08" and "02" each get their own image, and any other code
     * gets the glucometer image. A null type throws NullPointerException.
     */
    public void setDeviceImage(String type){


        if(type.equals( "08")){ //bP Type
            deviceImage.setImageResource(R.drawable.ic_bp);
        }  else if(type.equals( "02")){ //weight scale Type
            deviceImage.setImageResource(R.drawable.ic_weight);
        }  else{ //glucometer Type
            deviceImage.setImageResource(R.drawable.ic_glucometer);
        }
    }



    /**
     * A null name leaves the previous text in place.
     */
    public void setDeviceName(String name){


        if(name != null){
            deviceName.setText(name);

        }

    }
}
