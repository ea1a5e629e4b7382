package app.ui;

public class ReferralItem {
}
