/*
 * Builds the paired-devices screen. It finds the reading TextViews, loads the stored vitals
 * devices into a list for the adapter, and subscribes itself, every device model and one
 * PairedVitalsListener to the shared AppUtils.eventBus. onDestroy unsubscribes exactly the same
 * objects, so pairedDevices and vitalsListener must still hold what onCreate registered. The
 * listener is given this activity, whose public TextView fields hold the readings.
 */
package com.cyvitia.Vital;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;

import app.adapters.DeviceListAdapter;
import app.db.DatabaseHelper;
import app.device.DeviceModel;
import app.util.AppUtils;
import app.vital.ui.PairedVitalsListener;

import java.util.List;

/**
 * The paired vitals devices stored in vitalDevicesInfo, and the readings they send: each device is
 * registered with the SDK's data service together with a PairedVitalsListener, which shows the
 * blood pressure and the scale's values here.
 */
public class PairedActivity extends AppCompatActivity {

    /**
     * All set in onCreate before anything is registered on the bus, so a reading delivered through
     * the bus finds them assigned.
     */
    public TextView systolicText, diastolicText, heartRateText;
    public TextView weightText, basalMetabolismText;
    public TextView bodyFatRatioText, bodyWaterRatioText, visceralFatLevelText, muscleMassRatioText, boneDensityText;
    public RecyclerView pairedDeviceList;
    /**
     * The same list feeds the adapter and is walked in both onCreate and onDestroy; replacing it
     * in between would leave the earlier models registered on the bus.
     */
    public List<DeviceModel> pairedDevices;
    private PairedVitalsListener vitalsListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paired);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Paired Devices");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        systolicText = findViewById(R.id.systolic_text);
        diastolicText = findViewById(R.id.diastolic_text);
        heartRateText = findViewById(R.id.heart_rate_text);
        weightText = findViewById(R.id.weight_text);
        basalMetabolismText = findViewById(R.id.basal_metabolism_text);
        bodyFatRatioText = findViewById(R.id.body_fat_ratio_text);
        bodyWaterRatioText = findViewById(R.id.body_water_ratio_text);
        visceralFatLevelText = findViewById(R.id.visceral_fat_level);
        muscleMassRatioText = findViewById(R.id.muscle_mass_ratio_text);
        boneDensityText = findViewById(R.id.bone_density_text);

        pairedDevices = new DatabaseHelper(this).getVitalDevices();
        pairedDeviceList = findViewById(R.id.recyclerPairedDeviceList);
        // 1 is LinearLayoutManager's vertical orientation; false keeps the first stored device at
        // the top.
        pairedDeviceList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        pairedDeviceList.setAdapter(new DeviceListAdapter(pairedDevices, this));

        AppUtils.eventBus.register(this);
        for (DeviceModel model : pairedDevices) {
            AppUtils.eventBus.register(model);
        }
        // Kept in a field so onDestroy can unregister the very instance that was registered here.
        vitalsListener = new PairedVitalsListener(this);
        AppUtils.eventBus.register(vitalsListener);
    }

    @Override
    protected void onDestroy() {
        AppUtils.eventBus.unregister(this);
        for (DeviceModel model : pairedDevices) {
            AppUtils.eventBus.unregister(model);
        }
        AppUtils.eventBus.unregister(vitalsListener);
        // Unregistering comes before super.onDestroy, while the activity and its views still
        // exist.
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate acts as Back; the item is still passed on to super
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
