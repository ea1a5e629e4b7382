package app.ui;

public class ReferralTotal {
}
