/*
 * Holds one referral's name as a public string, nothing more.
 */
package app.ui;

/** A referral doctor of the referral list. */
public class ReferralItem {
    public String name;
}
