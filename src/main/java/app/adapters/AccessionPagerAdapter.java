package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.ui.AccessionFragment;
import app.ui.PendingAccessionFragment;

/**
 * Two-page pager whose titles come from pageTitles.
 */
public class AccessionPagerAdapter extends c.l.a.s {
    public CharSequence[] pageTitles = {"Pending Accession", "Accessed Accession"};
    public Context context;

    public AccessionPagerAdapter(c.l.a.j fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public int a() {
        return pageTitles.length;
    }

    @Override
    public CharSequence a(int position) {
        return pageTitles[position];
    }

    /**
     * Position 0 gives pending accessions and every other position gives AccessionFragment, so
     * pageTitles must keep exactly two entries.
     */
    @Override
    public Fragment b(int position) {
        if (position == 0)
            return new PendingAccessionFragment(context);
        else
            return new AccessionFragment(context);
    }
}
