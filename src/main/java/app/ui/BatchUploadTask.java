/*
 * Location listener that writes each fix straight into the questionnaire's fields. Each fix
 * overwrites the one before, so the questionnaire reads whatever arrived last.
 */
package app.ui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.cyvitia.CovidQuestionnaire;

/**
 * Location listener of the questionnaire: each fix becomes the latitude, longitude, altitude and
 * accuracy sent with the survey.
 */
public class BatchUploadTask implements LocationListener {
    public final CovidQuestionnaire questionnaire;

    public BatchUploadTask(CovidQuestionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    @Override
    public void onLocationChanged(Location location) {
        questionnaire.latitude = location.getLatitude();
        questionnaire.longitude = location.getLongitude();
        questionnaire.altitude = location.getAltitude();
        questionnaire.accuracy = location.getAccuracy();
    }

    /**
     * Status and provider changes are ignored, so switching a provider off leaves the last fix in
     * the fields.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
