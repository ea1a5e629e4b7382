package app.ui;

/** A symptom answer of the COVID-19 questionnaire, handed to the section and field adapters. */
public class FieldModel {
}
