/*
 * Shows a paged list of notifications in a RecyclerView and leaves tap handling to subclasses
 * through onNotificationTap and onSendAddressTap. The adapter owns a single list, which add,
 * addAll, remove, update and clear change, each sending the matching RecyclerView change
 * notification. A loading flag makes getItemViewType report the last list position as a progress
 * row instead of a notification. addLoadingFooter and removeLoadingFooter toggle that flag around
 * paging.
 */
package com.seldatix.customer.adapter.section_helper;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.notification.ANotification;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ANotification> aNotificationList;
    private Context context;
    /**
     * When true, the last position in the list is reported as LOADING.
     */
    private boolean isLoadingAdded = false;

    /**
     * View-type codes returned by getItemViewType and switched on when holders are created and
     * bound.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    public NotificationAdapter(Context context) {
        this.context = context;
        aNotificationList = new ArrayList<>();
    }


    /**
     * Called with the notification at the tapped row's position.
     */
    public abstract void onNotificationTap(ANotification aNotification);


    /**
     * Called when the send-address button of a row is tapped.
     */
    public abstract void onSendAddressTap();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // getItemViewType only yields ITEM or LOADING; any other type would return null.
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        Log.e(" RFV getViewHolder IN");
        View v1 = inflater.inflate(R.layout.notification_row, parent, false);
        return new NotificationVH(v1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.e(" RFV onBindViewHolder IN");
        // The notification is read before the type check, so even a LOADING position must index a
        // real list entry.
        ANotification notification = aNotificationList.get(position);
        switch (getItemViewType(position)) {
            case ITEM:

                // Any exception while filling the row is caught and printed, so binding stops
                // part-way and the rest of the row keeps what it had.
                try {
                    NotificationVH rfArticleNewsVH = (NotificationVH) holder;

                    rfArticleNewsVH.notiTitleTxt.setText(notification.getTitle());
                    rfArticleNewsVH.notiDescTxt.setText(notification.getDescription());
                    // Shows only the date part of created_at, formatted by the SDK helper.
                    rfArticleNewsVH.notiTimeTxt.setText(Utils.getDateOnlySeldatixStandard(notification.getCreated_at()));
                    // LinkMovementMethod lets links inside the time text respond to taps.
                    rfArticleNewsVH.notiTimeTxt.setMovementMethod(LinkMovementMethod.getInstance());

                    // Only notifications of type "seldatix", in any case, show the send-address
                    // button.
                    if (notification.getType().equalsIgnoreCase("seldatix")) {
                        rfArticleNewsVH.sendAddress.setVisibility(View.VISIBLE);
                    } else {
                        rfArticleNewsVH.sendAddress.setVisibility(View.GONE);
                    }
                    // Both branches set visibility because holders are recycled; a row that had an
                    // image would otherwise keep it visible.
                    if (notification.getImageUrl() != null && !notification.getImageUrl().equalsIgnoreCase("")) {
                        rfArticleNewsVH.notificationImage.setVisibility(View.VISIBLE);
                        try {
                            Picasso.get().load(notification.getImageUrl()).into(rfArticleNewsVH.notificationImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        rfArticleNewsVH.notificationImage.setVisibility(View.GONE);
                    }

                    // The listener captures the position passed to this bind and reads the list at
                    // that index when tapped.
                    rfArticleNewsVH.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onNotificationTap(aNotificationList.get(position));
                        }
                    });

                    rfArticleNewsVH.sendAddress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSendAddressTap();


                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case LOADING:

                break;
        }

    }

    @Override
    public int getItemCount() {
        // The constructor creates the list, and the null check covers any case where it is absent.
        return aNotificationList == null ? 0 : aNotificationList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 entries and the flag set, position 9 is LOADING and positions 0 to 8
        // are ITEM.
        return (position == aNotificationList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(ANotification aNotification) {
        aNotificationList.add(aNotification);
        // The new entry sits at the end, so its index is the size minus one after adding.
        notifyItemInserted(aNotificationList.size() - 1);
    }

    public void addAll(List<ANotification> ANotifications) {
        // Sends one insert notification per entry, in list order.
        for (ANotification ANoti : ANotifications) {
            add(ANoti);
        }
    }

    public void remove(ANotification ANoti) {
        // indexOf matches by equals, so only the first match is removed, and an absent
        // notification changes nothing.
        int position = aNotificationList.indexOf(ANoti);
        if (position > -1) {
            aNotificationList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void update(ANotification ANoti) {
        for (int i = 0; i < aNotificationList.size(); i++) {
            ANotification aBanner = aNotificationList.get(i);
            // Matches by id ignoring case and replaces only the first match; if none matches,
            // nothing changes.
            if (ANoti.get_id().equalsIgnoreCase(aBanner.get_id())) {
                aNotificationList.set(i, ANoti);
                notifyItemChanged(i);
                Log.e(" RFV update IN");
                break;
            }
        }
    }

    public void clear() {
        // The flag is cleared first so no remaining position is treated as LOADING while rows are
        // removed.
        isLoadingAdded = false;
        // Removes index 0 repeatedly, sending one removal notification per entry.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * Sets only the flag: no entry is added and no change is notified, so the last existing entry
     * takes the LOADING type at its next bind.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
    }

    /**
     * Clears the flag and removes the last list entry; on an empty list, getItem(-1) throws
     * IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = aNotificationList.size() - 1;
        ANotification item = getItem(position);

        if (item != null) {
            aNotificationList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ANotification getItem(int position) {
        return aNotificationList.get(position);
    }


    /**
     * Caches the row's views, which are looked up once per inflated layout.
     */
    protected class NotificationVH extends RecyclerView.ViewHolder {
        private TextView notiTitleTxt, notiTimeTxt, notiDescTxt, notiCopyActionTxt;
        private ImageView notificationImage;
        private ImageView sendAddress;

        public NotificationVH(View itemView) {
            super(itemView);

            notiTitleTxt = itemView.findViewById(R.id.noti_title_txt);
            notiTimeTxt = itemView.findViewById(R.id.noti_time_txt);
            notiDescTxt = itemView.findViewById(R.id.noti_desc_txt);
            notiCopyActionTxt = itemView.findViewById(R.id.noti_copy_action_txt);
            notificationImage = itemView.findViewById(R.id.notification_image);
            sendAddress = itemView.findViewById(R.id.send_address);

        }
    }

    /**
     * Holds the progress layout, which binding leaves untouched.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);

        }
    }
}
