/*
 * Binds ANews items to news rows: title, description, a date formatted by Utils and an optional
 * image loaded through Picasso. Data only ever grows through addAll, and each bound row passes its
 * item to onNewsSelected when tapped.
 */
package com.seldatix.customer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.news.ANews;
import com.seldatix.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses decide what a tapped news item does through onNewsSelected. The list starts empty
 * and grows page by page through addAll.
 */
public abstract class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter and never cleared or reordered, so a position keeps pointing at the
     * same item.
     */
    private List<ANews> newsList;

    public NewsAdapter() {
        newsList = new ArrayList<>();
    }

    public abstract void onNewsSelected(ANews news);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.news_row, parent, false);
        return new NewsVH(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ANews news = newsList.get(position);
        NewsVH newsVH = (NewsVH) holder;

        newsVH.newsTitleTxt.setText(news.getTitle());
        newsVH.newsDescTxt.setText(news.getDescription());
        newsVH.newsDateTxt.setText(Utils.getDateOnlySeldatixStandard(news.getCreated_at()));

        // Null or empty image URLs hide the image instead of loading it. Both branches set the
        // visibility, because holders are recycled.
        if (news.getNewsImage() != null && !news.getNewsImage().equalsIgnoreCase("")) {
            newsVH.newsImage.setVisibility(View.VISIBLE);
            try {
                // The placeholder shows while loading and the broken-image drawable if loading
                // fails; an exception thrown here is only logged, and the image stays visible.
                Picasso.get().load(news.getNewsImage())
                        .error(R.drawable.icz_broken_image)
                        .placeholder(R.drawable.progress_animation_2)
                        .into(newsVH.newsImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            newsVH.newsImage.setVisibility(View.GONE);
        }

        newsVH.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed at bind time; since items are only appended, it still
                // names the same item when the row is tapped.
                onNewsSelected(newsList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Each item is added separately and fires its own insertion notice.
     */
    public void addAll(List<ANews> newsItems) {
        for (ANews news : newsItems) {
            newsList.add(news);
            // size - 1 is the index just filled: adding two items to a list of 10 reports
            // insertions at 10 and then 11.
            notifyItemInserted(newsList.size() - 1);
        }
    }

    protected class NewsVH extends RecyclerView.ViewHolder {
        private TextView newsTitleTxt, newsDescTxt, newsDateTxt;
        private ImageView newsImage;

        public NewsVH(View itemView) {
            super(itemView);

            newsTitleTxt = itemView.findViewById(R.id.news_row_title_txt);
            newsDescTxt = itemView.findViewById(R.id.news_row_desc_txt);
            newsDateTxt = itemView.findViewById(R.id.news_row_date_txt);
            newsImage = itemView.findViewById(R.id.news_row_image);
        }
    }
}
