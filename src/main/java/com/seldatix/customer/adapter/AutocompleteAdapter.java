/*
 * List adapter for place predictions: each row shows a short description and the full text. The
 * row's button hands its prediction to the AutocompletePlaceListener given at construction. The
 * adapter keeps the caller's list reference, so add, addAll and clearAll change that same list and
 * refresh the view. Row views are recycled through a ViewHolder stored as the view tag.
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
import com.seldatix.sdk.common.model.prediction.APrediction;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    ArrayList<APrediction> data;
    AutocompletePlaceListener autocompletePlaceListener;

    public static class ViewHolder {
        TextView titleTxt, place_name_full;
        Button rowButton;
    }

    public AutocompleteAdapter(Context context, ArrayList<APrediction> data, AutocompletePlaceListener autocompletePlaceListener) {
        this.data = data;
        this.autocompletePlaceListener = autocompletePlaceListener;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty instead of failing.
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

    /**
     * Reuses convertView when one is supplied. Otherwise it inflates a row and caches its child
     * views in a ViewHolder tag, so findViewById runs only once per row view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.autocomplete_row, null);
            holder = new ViewHolder();
            holder.titleTxt = (TextView) convertView.findViewById(R.id.place_name);

            holder.place_name_full = (TextView) convertView.findViewById(R.id.place_name_full);
            holder.rowButton = (Button) convertView.findViewById(R.id.row_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            holder.titleTxt.setText(data.get(position).getDescription());
            holder.place_name_full.setText(data.get(position).getFullText());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is replaced on every bind, so a recycled row reports the prediction at its
        // newest position. Clicks are ignored while no listener is set.
        holder.rowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (autocompletePlaceListener != null) {
                        autocompletePlaceListener.onPlaceSelected(data.get(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    /**
     * Null input keeps the current rows. Otherwise the data is cleared and
     * notifyDataSetChanged is called. Each added item triggers its own notify.
     */
    public void addAll(List<APrediction> venueAppointments) {
        if(venueAppointments == null)
            return;
        data.clear();
        notifyDataSetChanged();
        // For 5 predictions this produces six refreshes: one after clearing and one for each add.
        for (APrediction venueAppointment : venueAppointments) {
            this.add(venueAppointment);
        }
    }

    public void add(APrediction placeSearch) {
        data.add(placeSearch);
        notifyDataSetChanged();
    }

    public void clearAll() {
        // Errors here, such as a null backing list, are printed and the rows stay as they are.
        try {
            data.clear();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface AutocompletePlaceListener {
        void onPlaceSelected(APrediction aPrediction);
    }
}
