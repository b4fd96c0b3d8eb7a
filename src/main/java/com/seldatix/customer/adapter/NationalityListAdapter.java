/*
 * Searchable country list for picking a nationality. Rows come only from filteredCountryList,
 * which starts empty and is filled by ProductFilter's publishResults, so nothing appears until a
 * filter pass has run, for example with an empty constraint. Tapping a country name passes that
 * filtered country to SelectedNationalityCallback. getCount and getItem read the filtered list,
 * not the list handed to ArrayAdapter.
 */
package com.seldatix.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.nationality.ANationalityCountry;

import java.util.ArrayList;
import java.util.List;

public class NationalityListAdapter extends ArrayAdapter<ANationalityCountry> {

    private List<ANationalityCountry> countryList;
    private List<ANationalityCountry> filteredCountryList = new ArrayList<>();
    private Context context;
    private SelectedNationalityCallback callback;

    public NationalityListAdapter(Context context, List<ANationalityCountry> nationalityCountryList, SelectedNationalityCallback callback) {
        super(context, R.layout.nationality_row, nationalityCountryList);
        this.context = context;
        this.countryList = nationalityCountryList;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return filteredCountryList.size();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new ProductFilter over the full countryList.
        return new ProductFilter(this, countryList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ANationalityCountry country = filteredCountryList.get(position);
        // Ignores convertView and inflates a new row on every call.
        convertView = LayoutInflater.from(context).inflate(R.layout.nationality_row, parent, false);
        TextView tvName = convertView.findViewById(R.id.country_name);
        tvName.setText(country.getName());

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItem reads the filtered list, so the callback receives the country shown in
                // this row.
                callback.onCountrySelected(getItem(position));
            }
        });
        return convertView;
    }

    @Override
    public ANationalityCountry getItem(int position) {
        return filteredCountryList.get(position);
    }

    private class ProductFilter extends Filter {
        NationalityListAdapter nationalityListAdapter;
        List<ANationalityCountry> originalList;
        List<ANationalityCountry> filteredList;

        ProductFilter(NationalityListAdapter customerListAdapter, List<ANationalityCountry> originalList) {
            this.nationalityListAdapter = customerListAdapter;
            this.originalList = originalList;
            this.filteredList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // filteredList is reused across passes and cleared first. results.values refers to
            // this same list.
            filteredList.clear();
            final FilterResults results = new FilterResults();

            // A null or empty constraint copies every country. Otherwise the match is a
            // case-insensitive substring test on the trimmed pattern; for example, "  IND" becomes
            // "ind" and matches "India" and "Indonesia".
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final ANationalityCountry country : originalList) {
                    if (country.getName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(country);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // The results are copied into the adapter's own list rather than assigned to it.
                // This keeps the adapter's rows separate from the filter's list, which the next
                // pass clears.
                nationalityListAdapter.filteredCountryList.clear();
                nationalityListAdapter.filteredCountryList.addAll((List) results.values);
                nationalityListAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface SelectedNationalityCallback {
        void onCountrySelected(ANationalityCountry nationalityCountry);
    }
}
