/*
 * Fills autocomplete rows from a list of APlace. Views are reused through the ViewHolder kept in
 * each row's tag. Each bind sets the texts and a click listener on the row's button that passes
 * the place at that position to recentSelected.
 */
package com.seldatix.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.place.APlace;

import java.util.ArrayList;

/**
 * ListView adapter for the user's recent places, in the same row as a place prediction. Tapping a
 * row reports that place to recentSelected.
 */
public abstract class RecentPlaceAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held by reference and may be null; the adapter never copies or changes it.
     */
    private ArrayList<APlace> data;

    public static class ViewHolder {
        TextView titleTxt, place_name_full;
        Button rowButton;
    }

    public RecentPlaceAdapter(Context context, ArrayList<APlace> data) {
        this.data = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected abstract void recentSelected(APlace aPlace);

    @Override
    public int getCount() {
        // A user template without recent places shows zero rows.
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
        // The position serves as the id, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout parameters in the row layout are not
            // applied.
            convertView = mInflater.inflate(R.layout.autocomplete_row, null);
            holder = new ViewHolder();
            holder.titleTxt = (TextView) convertView.findViewById(R.id.place_name);
            holder.place_name_full = (TextView) convertView.findViewById(R.id.place_name_full);
            holder.rowButton = (Button) convertView.findViewById(R.id.row_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A place without a title shows its address on both lines.
        APlace place = data.get(position);
        if (place.getTitle() != null && !place.getTitle().equalsIgnoreCase("")) {
            holder.titleTxt.setText(place.getTitle());
        } else {
            holder.titleTxt.setText(place.getAddress());
        }
        holder.place_name_full.setText(place.getAddress());

        // The listener is set again on every bind, since a reused row would otherwise report the
        // place it showed before.
        holder.rowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list at tap time, so the list must not shrink while rows are on
                // screen.
                recentSelected(data.get(position));
            }
        });

        return convertView;
    }
}
