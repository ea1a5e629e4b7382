/*
 * Callback that controls hand each answer to. The field adapter always passes a null field model
 * and reports lookup fields as "input".
 */
package app.adapters;

import app.ui.FieldModel;
import app.ui.FieldType;

/**
 * Takes the answer of a questionnaire field. type is the kind of control that gave it ("input",
 * "Radio", "Checkbox"); isChecked tells a ticked checkbox option from an unticked one.
 */
public interface FieldValueSaver {
    void saveFieldValue(FieldType fieldType, String value, FieldModel fieldModel, String type, boolean isChecked);
}
