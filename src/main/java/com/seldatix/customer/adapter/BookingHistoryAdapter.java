/*
 * Abstract RecyclerView adapter for past bookings. Subclasses implement onBookingHistorySelected,
 * which receives the booking of a tapped row. The adapter owns its own list, which starts empty.
 * add, addAll, remove and update change it with per-item notifications. Binding sets the price
 * label from the booking status and marks unpaid transactions with red text and a tag icon. It
 * also shows pickup, destination, creation date and a circular driver photo, each in its own
 * guarded section.
 */
package com.seldatix.customer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.seldatix.customer.R;
import com.seldatix.customer.common.CircleTransform;
import com.seldatix.customer.fragments.HomeFragment;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.booking.transaction.ATransaction;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class BookingHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ABooking> dataList;
    Context context;

    protected BookingHistoryAdapter(Context context) {
        this.context = context;
        this.dataList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = getViewHolder(parent, layoutInflater);

        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder = null;
        // There is only one view type. attachToRoot is false because RecyclerView attaches the row
        // itself.
        View v = inflater.inflate(R.layout.booking_history_row, parent, false);
        viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ABooking booking = dataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        try {
            // Statuses are compared case-insensitively with the BookingStatus enum names. Every
            // branch sets the background, tint, text color and text, so a recycled row keeps no
            // styling from an earlier booking.
            if (booking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.cancelled.toString())) {
                viewHolder.totalPriceTxt.setTextColor(Color.RED);
                viewHolder.totalPriceTxt.setText(R.string.cancelled);
                viewHolder.totalPriceTxt.setBackground(null);
                viewHolder.totalPriceTxt.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.white));
            } else if (booking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.accepted.toString()) || booking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.arrived.toString()) || booking.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.pickedUp.toString())) {
                viewHolder.totalPriceTxt.setBackground(null);
                viewHolder.totalPriceTxt.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.white));
                viewHolder.totalPriceTxt.setTextColor(Color.GREEN);
                viewHolder.totalPriceTxt.setText(R.string.on_going);
            } else {
                viewHolder.totalPriceTxt.setBackground(context.getDrawable(R.drawable.shape_textview_15));
                viewHolder.totalPriceTxt.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorPrimary));
                viewHolder.totalPriceTxt.setTextColor(ContextCompat.getColor(context, R.color.white));
                // Joins the total bill value and the currency with a space; for example, 12.5 and
                // "USD" become "12.5 USD".
                viewHolder.totalPriceTxt.setText(String.format("%s %s",booking.getaTransaction().getFareBreakup().getTotalBill().getValue(),booking.getaTransaction().getCurrency()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // This runs after the status block, so the unpaid color overrides the color set above.
            // A cancelled unpaid booking shows the cancelled text in colorRed with the tag
            // visible.
            if (booking.getaTransaction().getStatus().equalsIgnoreCase(ATransaction.TransactionStatus.unpaid.toString())) {
                viewHolder.totalPriceTxt.setTextColor(context.getResources().getColor(R.color.colorRed));
                viewHolder.unpaidImgvTag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.unpaidImgvTag.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A missing transaction or status lands here, and the unpaid tag is hidden.
            viewHolder.unpaidImgvTag.setVisibility(View.GONE);
            e.printStackTrace();
        }
        try {
            viewHolder.pickupLocationTxt.setText(booking.getaOrigin().getAddress());
            viewHolder.pickupLocationTxt.setTextColor(context.getResources().getColor(R.color.textFontColor));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // The destination is shown only when its address exists and is not empty. Otherwise a
        // placeholder appears in gray.
        if (booking.getaDestination()!=null && booking.getaDestination().getAddress()!=null && !booking.getaDestination().getAddress().equalsIgnoreCase("")) {
            viewHolder.destinationLocationTxt.setText(booking.getaDestination().getAddress());
            viewHolder.destinationLocationTxt.setTextColor(context.getResources().getColor(R.color.textFontColor));
        } else {
            viewHolder.destinationLocationTxt.setText(R.string.unnamed_location);
            viewHolder.destinationLocationTxt.setTextColor(context.getResources().getColor(R.color.colorGray));
        }

        try {
            viewHolder.bookingDateTxt.setText(Utils.getDateOnlySeldatixStandard(booking.getCreated_at()));
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // With a URL, Picasso shows a placeholder, falls back to the default avatar on error,
            // shrinks only images larger than 100x100, and crops the result to a circle.
            if (booking.getaDriverInfo()!=null && booking.getaDriverInfo().getImage_url()!=null && !booking.getaDriverInfo().getImage_url().equalsIgnoreCase("")) {
                Picasso.get().load(booking.getaDriverInfo().getImage_url()).error(R.drawable.icz_avatar_male_25x25).placeholder(R.drawable.progress_animation_2).resize(100, 100).onlyScaleDown().transform(new CircleTransform()).into(viewHolder.driverImage);
            } else {
                // Cancels any load still pending from this view's earlier binding, so it cannot
                // later replace the default avatar.
                Picasso.get().cancelRequest(viewHolder.driverImage);
                viewHolder.driverImage.setImageResource(R.drawable.icz_avatar_male_25x25);
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the item at the row's current adapter position.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    onBookingHistorySelected(dataList.get(currentPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void add(ABooking item) {
        dataList.add(item);
        // The new item's index is size minus one; for example, appending to a list of 3 notifies
        // index 3.
        notifyItemInserted(dataList.size() - 1);
    }

    public void addAll(List<ABooking> orderDetails) {
        for (ABooking e : orderDetails) {
            add(e);
        }
    }

    public void remove(ABooking item) {
        // indexOf matches with equals and removes only the first match. An absent item gives -1,
        // and the method then does nothing.
        int position = dataList.indexOf(item);
        if (position > -1) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Matches on _id case-insensitively and replaces only the first match in place. With no match,
     * the list is left unchanged and nothing is inserted.
     */
    public void update(ABooking item) {
        for (int x = 0; x < dataList.size(); x++) {
            ABooking myOrderDetails = dataList.get(x);
            if (item.get_id().equalsIgnoreCase(myOrderDetails.get_id())) {
                dataList.set(x, item);
                notifyItemChanged(x);
                return;
            }
        }
    }

    public abstract void onBookingHistorySelected(ABooking aBooking);

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        TextView totalPriceTxt, pickupLocationTxt, destinationLocationTxt, bookingDateTxt;
        ImageView driverImage, unpaidImgvTag;

        ViewHolder(View itemView) {
            super(itemView);
            totalPriceTxt = itemView.findViewById(R.id.total_price_txt);
            pickupLocationTxt = itemView.findViewById(R.id.pickup_location_txt);
            destinationLocationTxt = itemView.findViewById(R.id.destination_location_txt);
            bookingDateTxt = itemView.findViewById(R.id.booking_date_txt);
            driverImage = itemView.findViewById(R.id.driver_image);
            unpaidImgvTag = itemView.findViewById(R.id.unpaid_imgv_tag);
        }
    }
}
