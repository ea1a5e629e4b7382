/*
 * Recomputes the outstanding balance on every edit of the paid-amount field and enables the
 * mark-as-done button only for a numeric amount that does not exceed the balance due.
 */
package app.homecollection;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvitia.HomeCollection.CollectingPersonViewDetails;

import app.support.RequestBuilder;

public class PaidAmountWatcher implements TextWatcher {
    public final CollectingPersonViewDetails details;

    public PaidAmountWatcher(CollectingPersonViewDetails details) {
        this.details = details;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field is refilled with "0", which fires this callback again and shows the full
        // balance.
        if (RequestBuilder.getTextLength(details.amountField) != 0) {
            // billTotal and billAdvance must parse as floats; a non-numeric value throws here,
            // since only the typed amount is guarded.
            Float remaining = Float.parseFloat(details.billTotal) -
                    Float.parseFloat(details.billAdvance);

            float paid;
            try {
                paid = Float.parseFloat(details.amountField.getText().toString());
            } catch (NumberFormatException e) {
                // Text that is not a number, such as a lone ".", disables the button and leaves
                // the balance text unchanged.
                details.markAsDoneButton.setEnabled(false);
                return;
            }
            details.markAsDoneButton.setEnabled(true);
            // With total 500 and advance 100, the remaining amount is 400. Typing 050 parses to
            // 50, so both branches below show a balance of 350.0.
            if (remaining >= paid) {
                if (!RequestBuilder.matchesText(details.amountField, "0")) {
                    // a leading zero is skipped when computing the balance
                    if (details.amountField.getText().toString().substring(0, 1).equals("0")) {
                        details.balanceView.setText("Balance Amount : " +
                                details.currency + " " + (remaining - paid));
                    } else {
                        details.balanceView.setText("Balance Amount : " +
                                details.currency + " " + (remaining - Float.parseFloat(details.amountField.getText().toString())));
                    }
                } else {
                    details.balanceView.setText("Balance Amount : " +
                            details.currency + " " + (remaining - Float.parseFloat(details.amountField.getText().toString())));
                }
            } else {
                // With the same figures, typing 450 flags the field, shows the full 400.0 due and
                // disables the button.
                details.amountField.setError("Paid amount must be less than or equal to total amount.");
                details.balanceView.setText(RequestBuilder.newBuilder("Balance Amount : ").append(details.currency).append(" ")
                        .append(Float.parseFloat(details.billTotal) - Float.parseFloat(details.billAdvance)).toString());
                details.markAsDoneButton.setEnabled(false);
            }
        } else {
            details.amountField.setText("0");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
