/*
 * Watches an input field's text and reports each change to the owning FieldAdapter's listener as a
 * field value. Number fields are first switched to numeric input and clamped to the field's
 * minimum and maximum, with a toast when the value is out of range. Other fields pass their text
 * through unchanged.
 */
package app.adapters;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import app.ui.FieldType;

public class FieldTextWatcher implements TextWatcher {
    public final EditText  editText;
    public final FieldType field;
    public final FieldAdapter owner;

    public FieldTextWatcher(FieldAdapter owner, FieldType field, EditText editText) {
        this.owner = owner;
        this.field = field;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int fieldMaxvalue, temp;

        if(field.inputType.equals("number")) {


            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            fieldMaxvalue = field.maxValue;
            temp = field.minValue;
            // Clamp the entered number to the field's allowed range
            if(fieldMaxvalue > -1 && temp > -1 && !TextUtils.isEmpty(s)) {
                // Text that is not a plain int, such as a lone minus sign or a value beyond int
                // range, makes parseInt throw NumberFormatException.
                temp = Integer.parseInt(s.toString());
                if(temp > fieldMaxvalue) {
                    String message = String.format("Value greater that %d is not allowed", fieldMaxvalue);
                    Toast.makeText(owner.context, message, Toast.LENGTH_LONG).show();
                    editText.setText(String.format("%d", fieldMaxvalue));
                }else if(temp < field.minValue) {
                    String message = String.format("Value lesser that %d is not allowed", field.minValue);
                    Toast.makeText(owner.context, message, Toast.LENGTH_LONG).show();
                    editText.setText(String.format("%d", field.minValue));
                }
            }

            // The value is read back from the EditText rather than from s, so a clamped value is
            // what gets saved. The owner's listener must be a FieldValueSaver, or the cast throws.
            if (owner.listener != null)
                ((FieldValueSaver) owner.listener).saveFieldValue(field, editText.getText().toString(), null, "input", false);
        }
        else {
            if (owner.listener != null)
                ((FieldValueSaver) owner.listener).saveFieldValue(field, s.toString(), null, "input", false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
