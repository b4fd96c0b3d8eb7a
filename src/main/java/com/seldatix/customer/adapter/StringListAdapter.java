/*
 * RecyclerView adapter that shows one string per row and, on a row tap, passes the string and its
 * position to onDataSelected.
 */
package com.seldatix.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldatix.customer.R;

import java.util.ArrayList;

/**
 * Rows of plain strings. Subclasses get the tapped string and its position in the list as passed
 * in.
 */
public abstract class StringListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> dataList;

    /**
     * context is not used: the rows take theirs from the RecyclerView.
     */
    public StringListAdapter(Context context, ArrayList<String> dataList) {
        // Kept by reference; a caller that changes the list must notify the adapter.
        this.dataList = dataList;
    }

    public abstract void onDataSelected(String mString, int selectedIndex);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.string_list_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.dataTxt.setText(dataList.get(position));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the last bind, so if the list changes the caller must
                // notify the adapter to rebind rows and keep positions right.
                onDataSelected(dataList.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        TextView dataTxt;

        ViewHolder(View itemView) {
            super(itemView);
            dataTxt = itemView.findViewById(R.id.string_row_txt);
        }
    }
}
