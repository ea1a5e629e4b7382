/*
 * Feeds a list view with country rows, binding each entry's name and code into a row inflated from
 * list_item_country. The countries field can be replaced from outside, after which
 * notifyDataSetChanged redraws the list.
 */
package app.signup.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvitia.R;

import app.ui.CountryCode;

import java.util.ArrayList;

/**
 * Adapter listing country names and codes.
 */
public class CountryAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<CountryCode> countries;

    /**
     * usage is accepted but not stored or read.
     */
    public CountryAdapter(Context context, String usage,
            ArrayList<CountryCode> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public int getCount() {
        // The row count follows whatever list countries holds at the time of the call.
        return countries.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused and only its texts are reset, so inflation happens only for new
        // rows.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.list_item_country, null);
        }
        CountryCode cc = countries.get(i);
        final TextView name = (TextView) view.findViewById(R.id.txtCountryName);
        final TextView code = (TextView) view.findViewById(R.id.txtCountryCode);
        name.setText(cc.name);
        code.setText(cc.code);
        return view;
    }
}
