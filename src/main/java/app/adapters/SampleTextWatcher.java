/*
 * Copies the text of a sample's entry field into that SampleModel's sampleId as it is typed; the
 * adapter argument is not kept.
 */
package app.adapters;

import android.text.Editable;
import android.text.TextWatcher;

import app.ui.SampleModel;

public class SampleTextWatcher implements TextWatcher {
    public final SampleModel sample;

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every change overwrites sampleId with the whole current text, so clearing the field
        // leaves an empty string.
        this.sample.sampleId = s.toString();
    }

    public SampleTextWatcher(TestSectionAdapter adapter, SampleModel sample) {
        this.sample = sample;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
