/*
 * List adapter showing language names, with a check icon on the entry flagged as the app language.
 * It shows the list given at construction and has no methods to add or remove items. Row views are
 * reused through a ViewHolder tag.
 */
package com.seldatix.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.langmodel.ALanguage;

import java.util.ArrayList;

public class LanguageListAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    private ArrayList<ALanguage> data;

    public static class ViewHolder {
        TextView language;
        ImageView langChecked;
    }

    public LanguageListAdapter(Context context, ArrayList<ALanguage> data) {
        this.data = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (data == null)
            return 0;
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflates and caches child views only when no recycled view is passed in.
            convertView = mInflater.inflate(R.layout.language_row, null);
            holder = new ViewHolder();
            holder.language = (TextView) convertView.findViewById(R.id.language_txt);
            holder.langChecked = (ImageView) convertView.findViewById(R.id.lang_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            ALanguage language = data.get(position);
            holder.language.setText(language.getLanguageString());

            // The icon's visibility is set in both branches, so a recycled row never keeps another
            // row's check mark.
            if (language.isAppLang()) {
                holder.langChecked.setVisibility(View.VISIBLE);
            } else {
                holder.langChecked.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

}
