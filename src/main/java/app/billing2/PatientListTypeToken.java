/*
 * Supplies Gson the generic type ArrayList<PatientRecord4>; the task argument is not stored.
 */
package app.billing2;

import app.ui.PatientRecord4;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class PatientListTypeToken extends TypeToken<ArrayList<PatientRecord4>> {
    public PatientListTypeToken(AlternateFetchTask task) {
    }
}
