package app.vital.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;

import app.device.DeviceModel;
import app.support.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the device list. mode is stored but never read in this class.
 */
public class DeviceAdapter extends RecyclerView.Adapter {

    public final LayoutInflater inflater;
    public final List<DeviceModel> devices = new ArrayList<>();
    public final Context context;
    public final int mode;

    public DeviceAdapter(Context context, int mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = this.inflater.inflate(R.layout.layout_device_item, viewGroup, false);
        return new DeviceViewHolder(view, this.context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceViewHolder item =(DeviceViewHolder) holder;

        item.setDeviceName(RequestBuilder.format(devices.get(position).deviceName));

        // The click listener reads this field, so it must be set on every bind. This replaces the
        // device a recycled holder showed before.
        item.device = devices.get(position);

    }

    // A device counts as already listed when its name matches, ignoring case
    boolean checkExists(DeviceModel device) {
        // A listed device with a null name is skipped and the remaining entries are still checked.
        // The catch turns any other exception into "not listed".
        try {
            for (DeviceModel devc: this.devices) {
                if (devc.deviceName != null && devc.deviceName.equalsIgnoreCase(device.deviceName)) {
                    return true;
                }
            }
        } catch (Exception e) { }
        return false;
    }

}
