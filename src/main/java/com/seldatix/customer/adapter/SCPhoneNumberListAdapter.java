/*
 * Shows each support number in a single-text row, reusing inflated rows through the ViewHolder
 * kept in each view's tag.
 */
package com.seldatix.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldatix.customer.R;

import java.util.ArrayList;

/**
 * ListView adapter for the support phone numbers. Taps are handled by the ListView's item click
 * listener, so the rows set none of their own.
 */
public class SCPhoneNumberListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<String> data;

    public static class ViewHolder {
        TextView phoneNumberTxt;
    }

    public SCPhoneNumberListAdapter(Context context, ArrayList<String> data) {
        this.data = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Unlike RecentPlaceAdapter there is no null check, so the list passed in must not be
        // null.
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
            // A row is inflated only when the ListView has none to reuse; otherwise the holder
            // from its tag is used.
            convertView = mInflater.inflate(R.layout.sc_phone_number_row, null);
            holder = new ViewHolder();
            holder.phoneNumberTxt = (TextView) convertView.findViewById(R.id.sc_phone_number_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.phoneNumberTxt.setText(data.get(position));
        return convertView;
    }
}
