package com.seldatix.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.notification.ANotification;
import com.seldatix.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers come in the notification model. Subclasses handle taps on an offer.
 */
public abstract class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ANotification> offerList;

    /**
     * context is not used: the rows take theirs from the RecyclerView.
     */
    public OffersAdapter(Context context) {
        offerList = new ArrayList<>();
    }

    public abstract void onNotificationTap(ANotification aNotification);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v1 = inflater.inflate(R.layout.offer_row, parent, false);
        return new OfferVH(v1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ANotification offer = offerList.get(position);
        OfferVH offerVH = (OfferVH) holder;

        offerVH.notiTitleTxt.setText(offer.getTitle());
        offerVH.notiDescTxt.setText(offer.getDescription());
        offerVH.notiTimeTxt.setText(Utils.getDateOnlySeldatixStandard(offer.getCreated_at()));

        // Null or empty image URLs hide the image instead of loading it.
        if (offer.getImageUrl() != null && !offer.getImageUrl().equalsIgnoreCase("")) {
            offerVH.notificationImage.setVisibility(View.VISIBLE);
            try {
                Picasso.get().load(offer.getImageUrl()).into(offerVH.notificationImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            offerVH.notificationImage.setVisibility(View.GONE);
        }

        offerVH.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNotificationTap(offerList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return offerList.size();
    }

    public void addAll(List<ANotification> offers) {
        for (ANotification offer : offers) {
            offerList.add(offer);
            notifyItemInserted(offerList.size() - 1);
        }
    }

    protected class OfferVH extends RecyclerView.ViewHolder {
        private TextView notiTitleTxt, notiTimeTxt, notiDescTxt;
        private ImageView notificationImage;

        public OfferVH(View itemView) {
            super(itemView);

            notiTitleTxt = itemView.findViewById(R.id.noti_title_txt);
            notiTimeTxt = itemView.findViewById(R.id.noti_time_txt);
            notiDescTxt = itemView.findViewById(R.id.noti_desc_txt);
            notificationImage = itemView.findViewById(R.id.notification_image);
        }
    }
}
