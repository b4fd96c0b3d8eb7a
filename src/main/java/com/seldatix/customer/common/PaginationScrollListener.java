/*
 * Checks after each scroll whether the end of a paged list is on screen and, if so, asks the
 * subclass to load the next page.
 */
package com.seldatix.customer.common;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener for paged lists. Subclasses report the loading and last-page state; when
 * neither holds and the last item is on screen, loadMoreItems is called.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading() && !isLastPage()) {
            // Example: 5 rows visible starting at position 15 of 20 gives 5 + 15 >= 20, so a load
            // starts; a first position of -1 means no row is laid out, and nothing loads.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0) {
                // Called again on each scroll until isLoading returns true, so the subclass must
                // mark itself loading before this returns.
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    /**
     * Not read by this class; only subclasses and their callers use it.
     */
    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
