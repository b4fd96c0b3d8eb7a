package com.seldatix.customer.adapter;

import android.content.Context;

import com.seldatix.customer.adapter.section_helper.NotificationAdapter;

/**
 * Offers come in the notification model and show as notification rows. Subclasses handle taps
 * on an offer; an offer has no address to send.
 */
public abstract class OffersAdapter extends NotificationAdapter {

    public OffersAdapter(Context context) {
        super(context);
    }

    @Override
    public void onSendAddressTap() {
    }
}
