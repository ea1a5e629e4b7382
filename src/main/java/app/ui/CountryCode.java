/*
 * Public-field holder of two strings, searched by CountrySearchWatcher.
 */
package app.ui;

/** A country and its dialling code, as the country pickers list them. */
public class CountryCode {
    public String name;
    public String code;
}
