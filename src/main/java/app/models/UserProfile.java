package app.models;

public class UserProfile {
}
