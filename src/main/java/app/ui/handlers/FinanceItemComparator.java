/*
 * Gives an ordering of finance items by amount, for use when sorting.
 */
package app.ui.handlers;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

import app.ui.FinanceItem;

import java.util.Comparator;

public class FinanceItemComparator implements Comparator {
   public final Finance_new_activity activity;

   public FinanceItemComparator(Finance_new_activity financeActivity) {
      this.activity = financeActivity;
   }

   // Sorts by amount, highest first
   public int compare(Object first, Object second) {
      FinanceItem item = (FinanceItem)first;
      // The arguments are swapped to reverse the natural order: amounts 5.0 and 12.0 give
      // 12.0.compareTo(5.0) > 0, so 12.0 sorts first. A NaN amount sorts ahead of every other
      // amount.
      return Double.valueOf(((FinanceItem)second).amount).compareTo(Double.valueOf(item.amount));
   }
}
