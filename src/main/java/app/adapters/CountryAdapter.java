/*
 * Fills list rows from CountryCode entries, one row per entry showing its name and code. The
 * adapter keeps the caller's list itself rather than a copy, so the row count and texts follow
 * later changes to that list once the view is redrawn.
 */
package app.adapters;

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
 * Adapter for a list of countries
 */
public class CountryAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<CountryCode> countries;

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is handed in; both texts are set on every
        // call, so a reused row keeps nothing from its last country.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_country, null);
        }

        CountryCode country = countries.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.txtCountryName);
        TextView code = (TextView) convertView.findViewById(R.id.txtCountryCode);
        name.setText(country.name);
        code.setText(country.code);
        return convertView;
    }

    public CountryAdapter(Context context, String tag, ArrayList<CountryCode> list) {
        this.context = context;
        this.countries = list;
    }
}
