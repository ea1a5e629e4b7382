/*
 * On a row click, posts a DeviceRequest for the holder's device to the shared EventHub bus, where
 * attached DeviceViewHolders receive it.
 */
package app.vital.ui;

import android.view.View;

public class DeviceClickListener implements View.OnClickListener {

    public final DeviceViewHolder holder;


    public DeviceClickListener(DeviceViewHolder holder) {
        this.holder = holder;
    }


    @Override
    public void onClick(View v) {

        // A holder that has not been bound yet has no device, so the click posts nothing.
        if(holder.device != null){

            try {
                DeviceRequest dev = new DeviceRequest(holder.device);

                EventHub.bus.post(dev);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }
}
