/*
 * Shows a list of bookings as history rows, each with a colored status label, a creation date, the
 * package image, the package name and the price. Callers change the list through add, addAll,
 * remove and update, and each sends the matching item-level notification so RecyclerView redraws
 * only the rows it touched. onBindViewHolder reads the booking at the bound position, and a row
 * tap passes the booking at the holder's current position to the subclass through
 * onBookingHistorySelected. Each display step sits in its own try block, so a failure in one, such
 * as a null status, is logged and the other fields still bind.
 */
package com.seldatix.customer.adapter.packages;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.squareup.picasso.Picasso;
import com.seldatix.customer.R;
import com.seldatix.customer.fragments.HomeFragment;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement onBookingHistorySelected to receive row taps.
 */
public abstract class FDSHistoryAdapterE extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to resolve color resources while binding.
     */
    Context context;
    /**
     * Created empty in the constructor. Row order is insertion order, and every mutator below
     * keeps it in step with its notifications.
     */
    List<ABooking> dataList;

    protected FDSHistoryAdapterE(Context context) {

        this.context = context;
        dataList = new ArrayList<>();
    }

    /**
     * viewType is ignored, so every row uses the fds_history_row_final layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return getViewHolder(
                parent,
                LayoutInflater.from(parent.getContext()));
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {

        RecyclerView.ViewHolder viewHolder = null;
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still gives the row its layout params.
        View v1 = inflater.inflate(R.layout.fds_history_row_final, parent, false);
        viewHolder = new ViewHolder(v1);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        final ABooking data = dataList.get(i);

        // getItemViewType is not overridden here, so it returns the base default and every row
        // goes through the default branch.
        switch (getItemViewType(i)) {

            default:

                ViewHolder viewHolder = (ViewHolder) holder;

                try {
                    // The status is compared case-insensitively with the toString of
                    // HomeFragment.BookingStatus constants, so a server string that differs only
                    // in case still matches. "serviceAssigned" is the one status checked against a
                    // literal.
                    if (data.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.pending.toString())) {

                        viewHolder.bookingStatusTxt.setTextColor(Color.BLUE);
                        viewHolder.bookingStatusTxt.setText("Pending");
                    } else if (data.getStatus().equalsIgnoreCase("serviceAssigned")) {

                        viewHolder.bookingStatusTxt.setTextColor(context.getResources().getColor(R.color.colorAmountPaid));
                        viewHolder.bookingStatusTxt.setText("Assigned");
                    } else if (data.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.cancelled.toString())) {

                        viewHolder.bookingStatusTxt.setTextColor(Color.RED);
                        viewHolder.bookingStatusTxt.setText(R.string.cancelled);
                    } else if (data.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.accepted.toString())) {

                        viewHolder.bookingStatusTxt.setTextColor(Color.GREEN);
                        // An accepted booking shows the constant's own text rather than a string
                        // resource.
                        viewHolder.bookingStatusTxt.setText(HomeFragment.BookingStatus.accepted.toString());
                    } else if (data.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.arrived.toString())
                            || data.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.pickedUp.toString())) {

                        // Arrived and picked-up bookings share the green ongoing label.
                        viewHolder.bookingStatusTxt.setTextColor(Color.GREEN);
                        viewHolder.bookingStatusTxt.setText(R.string.on_going);
                    } else if (data.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.dropedOff.toString())) {

                        // A dropped-off booking also shows the ongoing label, just as arrived or
                        // picked-up ones do.
                        viewHolder.bookingStatusTxt.setTextColor(Color.GREEN);
                        viewHolder.bookingStatusTxt.setText(R.string.on_going);
                    }
                }
                catch (Exception e){
                    // Only a stack trace is printed, so the date, image, package fields and click
                    // handler below still bind.
                    e.printStackTrace();
                }

                try {

                    viewHolder.bookingDateTxt.setText(Utils.getDateOnlySeldatixStandard(data.getCreated_at()));

                } catch (Exception e) {

                    e.printStackTrace();
                }

                try {
                    // A recycled holder may still have a load pending, or show an image, from the
                    // row it held before. Cancelling and clearing first means a booking with no
                    // package or no image shows an empty view, not another row's picture.
                    Picasso.get().cancelRequest(viewHolder.packageImage);
                    viewHolder.packageImage.setImageDrawable(null);
                    if (data.getaPackage() != null) {
                        if (data.getaPackage().getImage() != null && !data.getaPackage().getImage().equalsIgnoreCase("")) {
                            Picasso.get()
                                    .load(data.getaPackage().getImage())
                                    .error(R.drawable.icz_broken_image)
                                    .placeholder(R.drawable.progress_animation_2)
                                    .into(viewHolder.packageImage);
                        }
                    }
                } catch (Exception e) {
                    Log.e(e.getMessage());
                }

                // The click handler reads dataList at the holder's current adapter position.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The bind index i can go stale when add or remove shifts rows without
                        // rebinding this holder. NO_POSITION comes back while the holder is being
                        // removed or a layout is pending, and the tap is then ignored.
                        int pos = viewHolder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            onBookingHistorySelected(dataList.get(pos));
                        }
                    }
                });

                try {

                    // Name and price come from the package; without one they are cleared.
                    if (data.getaPackage() != null) {

                        viewHolder.zoneNameTxt.setText(data.getaPackage().getName());
                        // The color is set on every bind, so a recycled view always shows the
                        // standard text color.
                        viewHolder.zoneNameTxt.setTextColor(context.getResources().getColor(R.color.textFontColor));

                        viewHolder.zonePriceTxt.setText(data.getaPackage().getPriceWithCurrency());
                        viewHolder.zonePriceTxt.setTextColor(context.getResources().getColor(R.color.textFontColor));
                    } else {
                        viewHolder.zoneNameTxt.setText("");
                        viewHolder.zonePriceTxt.setText("");
                    }
                } catch (Exception e) {
                    Log.e(e.getMessage());
                }


                break;
        }
    }

    @Override
    public int getItemCount() {

        // dataList is assigned in the constructor, so the null branch is only a guard.
        return dataList == null ? 0 : dataList.size();
    }

    public void add(ABooking data) {

        dataList.add(data);
        // The new item is the last one. With 3 bookings, the add makes the size 4 and notifies
        // insertion at index 3.
        notifyItemInserted(dataList.size() - 1);
    }

    public void addAll(List<ABooking> locations) {

        // Each booking gets its own insertion notification. A null list throws
        // NullPointerException from the for-each.
        for (ABooking location : locations) {

            add(location);
        }
    }

    public void remove(ABooking city) {

        // indexOf uses ABooking.equals and finds the first match. A booking not in the list leaves
        // both the list and the view untouched.
        int position = dataList.indexOf(city);

        if (position > -1) {

            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void update(ABooking data) {// use if need to update updated data

        for (int i = 0; i < dataList.size(); i++) {

            ABooking dataT = dataList.get(i);

            // Ids are matched case-insensitively. Only the first match is replaced and redrawn,
            // and an unknown id changes nothing. A null id on the argument throws.
            if (data.get_id().equalsIgnoreCase(dataT.get_id())) {
                dataList.set(i, data);
                notifyItemChanged(i);

                Log.e(" RFV update IN");

                break;
            }
        }
    }

    /**
     * Receives the booking that was tapped.
     */
    public abstract void onBookingHistorySelected(ABooking data);

//Single View Holder
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder from fds_history_row_final and reused on every bind.
         */
        TextView bookingDateTxt, bookingStatusTxt, zoneNameTxt, zonePriceTxt;

        ShapeableImageView packageImage;

        ViewHolder(View itemView) {

            super(itemView);

            bookingDateTxt = itemView.findViewById(R.id.booking_date_txt);
            bookingStatusTxt = itemView.findViewById(R.id.booking_status_txt);

            zoneNameTxt = itemView.findViewById(R.id.zone_name_txt);
            zonePriceTxt = itemView.findViewById(R.id.zone_price_txt);
            packageImage = itemView.findViewById(R.id.packageImage);
        }
    }
}
