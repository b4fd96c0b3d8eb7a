/*
 * Builds the collapsible recent-places card: onCreate inflates the layout and hands the place list
 * to a RecentPlaceAdapter whose selection hook forwards to the RecentPlacesCallback. It also wires
 * the arrow button that shows or hides the list. Each toggle reports the new state to the host
 * through onCardMinimize.
 */
package com.seldatix.customer.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.seldatix.customer.R;
import com.seldatix.customer.adapter.RecentPlaceAdapter;
import com.seldatix.sdk.common.model.place.APlace;

import java.util.ArrayList;

public class RecentPlacesCard extends View {

    RecentPlacesCallback recentPlacesCallback;

    ArrayList<APlace> data;

    LayoutInflater mInflater;
    Context ctx;
    ListView recentList;
    ImageView hideShowButton;
    RelativeLayout recentPlaceTitleLayout;
    RecentPlaceAdapter adapter;
    /**
     * True while the list is shown; onCreate resets it to true, so the first tap after creation
     * hides the list.
     */
    boolean visibilityStatus;

    public RecentPlacesCard(Context context, ArrayList<APlace> data, RecentPlacesCallback recentPlacesCallback) {
        super(context);
        this.ctx = context;
        this.data = data;
        this.recentPlacesCallback = recentPlacesCallback;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View onCreate(){
        View view = mInflater.inflate(R.layout.recent_places_card, null, false);
        recentList = view.findViewById(R.id.recent_list);
        hideShowButton = view.findViewById(R.id.hide_show_button);
        recentPlaceTitleLayout = view.findViewById(R.id.recent_place_title_layout);
        this.visibilityStatus = true;
        // Anonymous subclass so a tapped place goes straight to the callback; with no callback the
        // tap does nothing.
        adapter = new RecentPlaceAdapter(ctx, data) {
            @Override
            protected void recentSelected(APlace aPlace) {
                if (recentPlacesCallback!=null){
                    recentPlacesCallback.onPlaceSelected(aPlace);
				}
            }
        };
        recentList.setAdapter(adapter);
        initializeListener();
        return view;
    }

    private void initializeListener() {
        hideShowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips list visibility and the arrow icon, up when collapsed and down when
                // expanded; onCardMinimize receives false after hiding the list and true after
                // showing it.
                if (visibilityStatus){
                    recentList.setVisibility(GONE);
					visibilityStatus = false;
                    hideShowButton.setBackgroundResource(R.drawable.icz_arrow_up_25x25);
                    setCardMinimized(false);
				}else {
                    recentList.setVisibility(VISIBLE);
					visibilityStatus = true;
                    hideShowButton.setBackgroundResource(R.drawable.icz_arrow_down25x25);
                    setCardMinimized(true);

				}
            }
        });
    }

    private void setCardMinimized(boolean status) {
        if (recentPlacesCallback!=null){
            recentPlacesCallback.onCardMinimize(status);
        }
    }

    public interface RecentPlacesCallback{

        void onPlaceSelected(APlace aPlace);
        void onCardMinimize(boolean status);

    }
}
