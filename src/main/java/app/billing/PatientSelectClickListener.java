/*
 * Handles a tap on a search-result row. It copies that patient's name, age, sex, contact,
 * designation and type from the adapter's list into the lookup fragment. It then writes those
 * values, with the fragment's area, city and dob, into the fragment's shared requestJson and
 * starts RegisterPatientTask, which posts that object. isDirect is sent as 1 and patientId as an
 * empty string on every tap.
 */
package app.billing;

import android.view.View;

public class PatientSelectClickListener implements View.OnClickListener {
    public final int position;
    public final PatientLookupFragment.PatientListAdapter adapter;

    public PatientSelectClickListener(PatientLookupFragment.PatientListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view){
        // The guard covers an empty list only; the stored position is used as it was when the row
        // was bound.
        if (adapter.patients.size() != 0) {
            adapter.fragment.fullName = adapter.patients.get(position).fullName;
            adapter.fragment.age = adapter.patients.get(position).age;
            adapter.fragment.gender = adapter.patients.get(position).sex;
            adapter.fragment.email = null;
            adapter.fragment.contact = adapter.patients.get(position).contact;
            adapter.fragment.designation = adapter.patients.get(position).designation;
            adapter.fragment.patientType = adapter.patients.get(position).patientType;
            adapter.fragment.phoneEditText.setError(null);
            try {
                // A null or empty type is sent as "D". For example, a row whose patientType is
                // "OP" sends "OP" unchanged.
                if(adapter.fragment.patientType == null || adapter.fragment.patientType.equals("")) {
                    adapter.fragment.requestJson.put("patientType","D");
                }
                    else
                    adapter.fragment.requestJson.put("patientType",adapter.fragment.patientType);
                if (adapter.fragment.email != null) {
                    adapter.fragment.requestJson.put("email",adapter.fragment.email);
                }
                else {
                    adapter.fragment.requestJson.put("email","");
                }
                adapter.fragment.requestJson.put("isDirect",1);
                adapter.fragment.requestJson.put("mobile",adapter.fragment.contact);
                adapter.fragment.requestJson.put("designation",adapter.fragment.designation);
                adapter.fragment.requestJson.put("fullName",adapter.fragment.fullName);
                adapter.fragment.requestJson.put("age",adapter.fragment.age);
                adapter.fragment.requestJson.put("gender",adapter.fragment.gender);
                adapter.fragment.requestJson.put("area",adapter.fragment.area);
                adapter.fragment.requestJson.put("city",adapter.fragment.city);
                adapter.fragment.requestJson.put("patientId","");
                adapter.fragment.requestJson.put("dob",adapter.fragment.dob);
                // The task starts only after every put has run. A JSONException from any put jumps
                // to the catch, and no request is sent.
                adapter.fragment.new RegisterPatientTask().execute();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
