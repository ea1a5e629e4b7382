/*
 * Binds DeviceModel entries to DeviceViewHolder cards in a RecyclerView. Each bind sets the card's
 * name, picks its picture from the device type, hands the holder its model, and shows the done
 * mark only when pairFlags is 2.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;

import app.device.DeviceModel;
import app.support.RequestBuilder;
import app.vital.ui.DeviceViewHolder;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<DeviceModel> devices;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = RequestBuilder.inflate(viewGroup, R.layout.card_device_list_vital, viewGroup, false);
        return new DeviceViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        DeviceViewHolder holder = (DeviceViewHolder) viewHolder;
        // printerType holds the literal text "null", not a Java null, when it shows "Smart
        // Glucometer". Any other value goes through RequestBuilder.format.
        holder.setDeviceName(devices.get(i).deviceName.equals("null") ? "Smart Glucometer" : RequestBuilder.format(devices.get(i).deviceName));
        // Only the type codes "08" and "02" get their own picture; every other code falls back to
        // "00".
        if (devices.get(i).deviceType.equals("08"))
            holder.setDeviceImage("08");
        else if (devices.get(i).deviceType.equals("02"))
            holder.setDeviceImage("02");
        else
            holder.setDeviceImage("00");

        holder.device = devices.get(i);
        // The else branch hides the mark again because holders are reused, so a card that showed
        // it for one device would otherwise keep it for the next.
        if (devices.get(i).pairFlags == 2) {
            holder.doneImage.setVisibility(View.VISIBLE);
        } else {
            holder.doneImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public DeviceListAdapter(List<DeviceModel> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }
}
