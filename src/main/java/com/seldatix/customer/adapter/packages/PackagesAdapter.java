/*
 * Lists packages, each row showing a name, price, currency and image, and reports the tapped
 * package to the subclass through onPackageSelected. Rows come in two view types: ITEM rows bound
 * from packagesList, and a packages_header row used at the last position while isLoadingAdded is
 * set, which onBindViewHolder leaves unbound. Callers change the list only through add, addAll,
 * remove, update and clear, and each sends the matching item-level notification. clear also resets
 * isLoadingAdded before it empties the list.
 */
package com.seldatix.customer.adapter.packages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.packages.APackage;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class PackagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType. ITEM's value 1 is the case that
     * onBindViewHolder binds.
     */
    private static final int HEADER = 0;
    private static final int ITEM = 1;
    /**
     * While true, getItemViewType turns the last position into a header row. clear sets it back to
     * false.
     */
    private boolean isLoadingAdded = false;

    private final List<APackage> packagesList;

    protected PackagesAdapter() {

        this.packagesList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder = null;

        // getItemViewType only ever returns HEADER or ITEM, so one branch always runs and the null
        // default is never returned for those codes.
        switch (viewType) {

            case HEADER:

                View v = layoutInflater.inflate(R.layout.packages_header, parent, false);
                viewHolder = new HeaderViewHolder(v);
                break;

            case ITEM:

                viewHolder = getViewHolder(parent, layoutInflater);
                break;
        }

        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {

        Log.e(" RFV getViewHolder IN");
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.packages_row, parent, false);
        viewHolder = new ViewHolder(v1);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        Log.e(" RFV onBindViewHolder IN");
        // Only ITEM rows get data. A HEADER row falls through with nothing bound, because its
        // layout carries no fields.
        switch (getItemViewType(i)) {

            case 1:

                ViewHolder viewHolder = (ViewHolder) holder;

                final APackage data = packagesList.get(i);

                try {
                    viewHolder.packageNameTxt.setText(data.getName());
                    viewHolder.packageAmountTxt.setText(data.getPrice());
                    viewHolder.currencyTxt.setText(data.getCurrency());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Neither branch below reads the result of an earlier binding, so a recycled
                // holder shows only this package's image or nothing.
                try {
                    // The image loads only for a non-empty URL. Otherwise the view is cleared.
                    if (data.getImage() != null && !data.getImage().equalsIgnoreCase("")) {
                        Picasso.get()
                                .load(data.getImage())
                                .error(R.drawable.icz_broken_image)
                                .placeholder(R.drawable.progress_animation_2)
                                .into(viewHolder.packageImage);
                    } else {
                        Picasso.get().cancelRequest(viewHolder.packageImage);
                        viewHolder.packageImage.setImageDrawable(null);
                    }
                } catch (Exception e) {
                    Log.e(e.getMessage());
                }

                // The click handler reads packagesList at the holder's current adapter position.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // holder is the same object as viewHolder. Its current position is read at
                        // tap time, so inserts or removals after binding do not send the wrong
                        // package.
                        int pos = holder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            onPackageSelected(packagesList.get(pos));
                        }
                    }
                });

                break;
        }
    }

    @Override
    public int getItemCount() {

        return packagesList == null ? 0 : packagesList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // With 5 packages and isLoadingAdded set, position 4 is HEADER and positions 0 to 3 are
        // ITEM. With the flag clear, all 5 are ITEM.
        return (position == packagesList.size() - 1 && isLoadingAdded) ? HEADER : ITEM;
    }

    public void add(APackage data) {

        packagesList.add(data);
        // Notifies at the new last index. Going from 2 packages to 3 notifies index 2.
        notifyItemInserted(packagesList.size() - 1);
    }

    public void addAll(List<APackage> locations) {

        // Each package gets its own insertion notification. A null list throws
        // NullPointerException.
        for (APackage location : locations) {

            add(location);
        }
    }

    public void remove(APackage city) {

        // Matches with APackage.equals and takes the first occurrence. An unknown package is
        // ignored.
        int position = packagesList.indexOf(city);

        if (position > -1) {

            packagesList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void update(APackage data) {// use if need to update updated data

        for (int i = 0; i < packagesList.size(); i++) {

            APackage dataT = packagesList.get(i);

            // The first package whose id matches case-insensitively is replaced and redrawn. With
            // no match, nothing happens.
            if (data.getId().equalsIgnoreCase(dataT.getId())) {
                packagesList.set(i, data);
                notifyItemChanged(i);

                Log.e(" RFV update IN");

                break;
            }
        }
    }

    public void clear() {

        isLoadingAdded = false;

        // getItem(0) is always found at index 0, so each pass removes the first row. Three
        // packages give three notifyItemRemoved(0) calls.
        while (getItemCount() > 0) {

            remove(getItem(0));
        }
    }

    public boolean isEmpty() {

        return getItemCount() == 0;
    }

    public APackage getItem(int position) {

        // Throws IndexOutOfBoundsException for a position outside 0 to size-1.
        return packagesList.get(position);
    }

    public abstract void onPackageSelected(APackage data);

//Single View Holder
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView packageNameTxt;
        private final TextView packageAmountTxt;
        private final TextView currencyTxt;
        private final ImageView packageImage;

        ViewHolder(View itemView) {

            super(itemView);

            this.packageNameTxt = itemView.findViewById(R.id.packageNameTxt);
            this.packageAmountTxt = itemView.findViewById(R.id.packageAmountTxt);
            this.currencyTxt = itemView.findViewById(R.id.currencyTxt);
            this.packageImage = itemView.findViewById(R.id.packageImage);
        }
    }

//Header View Holder
    protected static class HeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds no fields, because the header layout is static.
         */
        HeaderViewHolder(View itemView) {super(itemView);}
    }
}
