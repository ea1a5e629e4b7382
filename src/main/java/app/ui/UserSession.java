/*
 * Plain data holder with public fields. Callers fill developerId, token and name.
 */
package app.ui;

/**
 * The signed-in session: the single row of the local developer table (developerId 1) and the API
 * token that every request sends.
 */
public class UserSession {
    public int developerId;
    public String token;
    public String name;
}
