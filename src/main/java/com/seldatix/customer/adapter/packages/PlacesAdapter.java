/*
 * Shows places, each with a name, description and image in one row layout, and passes the tapped
 * place to the subclass's onPlaceSelected. Binding reads placesList at the bound position. The
 * list is changed only through add, addAll, remove, update and clear, and each sends item-level
 * notifications so RecyclerView redraws just the rows affected. The text and image steps sit in
 * separate try blocks, so a failure in one still lets the other step and the click handler bind.
 */
package com.seldatix.customer.adapter.packages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.packages.ATPlace;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class PlacesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created empty in the constructor and holds the rows in insertion order.
     */
    List<ATPlace> placesList;
    /**
     * Stored but not read by any method here.
     */
    Context context;

    protected PlacesAdapter(Context context) {

        this.context = context;
        placesList = new ArrayList<>();
    }

    /**
     * viewType is ignored, so every row uses the places_row layout.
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
        View v1 = inflater.inflate(R.layout.places_row, parent, false);
        viewHolder = new ViewHolder(v1);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        final ATPlace data = placesList.get(i);

        ViewHolder viewHolder = (ViewHolder) holder;

        // A failure here, such as a null place, only prints a trace. The image and click steps
        // still run.
        try{
            viewHolder.placeNameTxt.setText(data.getName());
            viewHolder.placeDescTxt.setText(data.getDescription());
        }catch (Exception e){e.printStackTrace();}


        try {

            // The image loads only for a non-empty URL. Otherwise any pending load is cancelled
            // and the view is cleared.
            if(data.getImage() != null && !data.getImage().equalsIgnoreCase("")) {

                Picasso.get().load(data.getImage())
                        .error(R.drawable.icz_broken_image)
                        .placeholder(R.drawable.progress_animation_2)
                        .into(viewHolder.placeImage);
            } else {
                Picasso.get().cancelRequest(viewHolder.placeImage);
                viewHolder.placeImage.setImageDrawable(null);
            }

        } catch (Exception e) {
            Log.e(e.getMessage());
        }


        // The click handler reads placesList at the holder's current adapter position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bind index can go stale after an add or remove shifts rows without rebinding
                // this holder. A tap during NO_POSITION is ignored.
                int pos = viewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    onPlaceSelected(placesList.get(pos));
                }
            }
        });
    }


    @Override
    public int getItemCount() {

        // placesList is set in the constructor, so the null branch is only a guard.
        return placesList == null ? 0 : placesList.size();
    }

    public void add(ATPlace data) {

        placesList.add(data);
        // With 4 places, the add makes the size 5 and notifies insertion at index 4.
        notifyItemInserted(placesList.size() - 1);
    }

    public void addAll(List<ATPlace> locations) {

        // Unlike a bare for-each, a null list is skipped here instead of throwing.
        if(locations != null) {
            for (ATPlace location : locations) {

                add(location);
            }
        }
    }

    public void remove(ATPlace city) {

        // Uses ATPlace.equals and takes the first occurrence. An absent place changes nothing.
        int position = placesList.indexOf(city);

        if (position > -1) {

            placesList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void update(ATPlace data) {// use if need to update updated data

        for (int i = 0; i < placesList.size(); i++) {

            ATPlace dataT = placesList.get(i);

            // Ids are compared case-insensitively. Only the first match is replaced and redrawn,
            // and a null id on the argument throws.
            if (data.getId().equalsIgnoreCase(dataT.getId())) {
                placesList.set(i, data);
                notifyItemChanged(i);

                Log.e(" RFV update IN");

                break;
            }
        }
    }

    public void clear() {


        // Each pass removes index 0, the first row, so n places give n notifyItemRemoved(0) calls.
        while (getItemCount() > 0) {

            remove(getItem(0));
        }
    }

    public boolean isEmpty() {

        return getItemCount() == 0;
    }

    public ATPlace getItem(int position) {

        // Throws IndexOutOfBoundsException for a position outside the list.
        return placesList.get(position);
    }

    /**
     * Receives the place that was tapped.
     */
    public abstract void onPlaceSelected(ATPlace data);

    //Single View Holder
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        TextView placeNameTxt, placeDescTxt;
        ImageView placeImage;

        ViewHolder(View itemView) {

            super(itemView);

            this.placeNameTxt = itemView.findViewById(R.id.placeNameTxt);
            this.placeDescTxt = itemView.findViewById(R.id.placeDescTxt);
            this.placeImage = itemView.findViewById(R.id.placeImage);

        }
    }
}
