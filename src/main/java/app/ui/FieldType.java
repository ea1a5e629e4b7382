/*
 * All fields are public. The constructor keeps options, defaultValues and callbackResponse by
 * reference, so later changes made to those objects show through here.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A question of the COVID-19 questionnaire. key is the name its answer is stored under;
 * callbackKey names the question it depends on, and callbackResponse the answers of that
 * question for which this one is asked.
 */
public class FieldType {
    public String title;
    public String key;
    public String type;
    public ArrayList<String> options;
    /**
     * defaultValues is a JSON array and defaultValue a single string. The constructor fills each
     * from its own argument.
     */
    public JSONArray defaultValues;
    public boolean isMulti;
    /**
     * The constructor takes no isSymptom argument, so the field stays false unless a caller sets
     * it afterwards.
     */
    public boolean isSymptom;
    public String defaultValue;
    public String inputType;
    public String callbackKey;
    public JSONArray callbackResponse;
    public int minValue;
    public int maxValue;

    public FieldType(String title, String key, String type, ArrayList<String> options, JSONArray defaultValues,
                     boolean isMulti, String defaultValue, String inputType, String callbackKey,
                     JSONArray callbackResponse, int minValue, int maxValue) {
        this.title = title;
        this.key = key;
        this.type = type;
        this.options = options;
        this.defaultValues = defaultValues;
        this.isMulti = isMulti;
        this.defaultValue = defaultValue;
        this.inputType = inputType;
        this.callbackKey = callbackKey;
        this.callbackResponse = callbackResponse;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
}
