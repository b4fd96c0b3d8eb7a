/*
 * Shows a fixed list of half-hour time slots and highlights the slot marked selected. The
 * constructor seeds thirteen slots from 08:00 to 14:00, with the first one selected. A tap only
 * reports the row's index and time through onTimeSelected. The highlight moves only when
 * updateDataList is called with an index, which marks that one slot and redraws every row.
 */
package com.seldatix.customer.adapter.packages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatix.customer.R;
import com.seldatix.customer.common.models.TimeSlotModel;

import java.util.ArrayList;
import java.util.List;

public abstract class TimeSlotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every row shares this single view type.
     */
    private static final int ITEM = 0;

    List<TimeSlotModel> dataList;
    Context context;

    /**
     * The slot list is the same for every instance, with no argument to change it.
     */
    protected TimeSlotAdapter(Context context) {

        this.context = context;
        dataList = new ArrayList<>();

        // 08:00 starts out selected, so one slot is highlighted before any tap.
        dataList.add(new TimeSlotModel("08:00", true));
        dataList.add(new TimeSlotModel("08:30", false));
        dataList.add(new TimeSlotModel("09:00", false));
        dataList.add(new TimeSlotModel("09:30", false));
        dataList.add(new TimeSlotModel("10:00", false));

        dataList.add(new TimeSlotModel("10:30", false));
        dataList.add(new TimeSlotModel("11:00", false));
        dataList.add(new TimeSlotModel("11:30", false));
        dataList.add(new TimeSlotModel("12:00", false));
        dataList.add(new TimeSlotModel("12:30", false));

        dataList.add(new TimeSlotModel("13:00", false));
        dataList.add(new TimeSlotModel("13:30", false));
        dataList.add(new TimeSlotModel("14:00", false));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return getViewHolder(
                parent,
                LayoutInflater.from(parent.getContext()));
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {

        RecyclerView.ViewHolder viewHolder = null;
        View v1 = inflater.inflate(R.layout.time_slot_row, parent, false);
        viewHolder = new TimeSlotAdapter.ViewHolder(v1);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        ViewHolder viewHolder = (ViewHolder) holder;

        TimeSlotModel model = dataList.get(i);

        try {

            viewHolder.timeSlotTxt.setText(model.getTime());
        }catch (Exception e) {

            e.printStackTrace();
        }

        // The selected slot gets colorPrimary and every other slot gets white. Both branches set
        // the color, so a recycled card never keeps a previous row's highlight.
        if(model.isSelected()) {

            viewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        }else {

            viewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.white));
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the index captured at bind time. No method in this class inserts or removes
                // slots, so that index stays the row's position. Selection is not changed here.
                onTimeSelected(i, dataList.get(i).getTime());
            }
        });
    }

    @Override
    public int getItemCount() {

        return dataList == null ? 0 : dataList.size();
    }

    public boolean isEmpty() {

        return getItemCount() == 0;
    }

    public String getItem(int position) {

        // Returns the slot's time text, for example "09:00" at position 2.
        return dataList.get(position).getTime();
    }

    public void updateDataList(int position) {

        for (int i = 0; i < dataList.size(); i ++) {

            TimeSlotModel model = dataList.get(i);
            // Exactly the slot at position ends up selected. updateDataList(3) selects 09:30 and
            // clears the rest, while an out-of-range value such as -1 leaves no slot selected.
            model.setSelected(position == i);
            dataList.set(i, model);
        }

        // The adapter does not track which slot was selected before, so it redraws every row
        // instead of only the old and new ones.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        return ITEM;
    }

    /**
     * Receives the tapped row's index and time. Pass that index to updateDataList to move the
     * highlight.
     */
    public abstract void onTimeSelected(int position, String time);

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        TextView timeSlotTxt;
        CardView cardView;

        ViewHolder(View itemView) {

            super(itemView);

            this.timeSlotTxt = itemView.findViewById(R.id.timeSlotTxt);
            // The card whose background shows the selection state.
            this.cardView = itemView.findViewById(R.id.cardView);
        }
    }
}
