/*
 * Lays out lists of road-service items as a grid inside a list view, with a header row for each
 * section followed by rows of up to numberOfCols cards. getCount walks the sections, gives each a
 * header position and a range of row positions, and stores these in the three lookup fields.
 * getItem, getView and the position helpers only read those lookups, so getCount must have run on
 * the current data before they are called. getItem slices one row's worth of items from a section,
 * and getView turns that slice into a row of cards wired to the shared click listener.
 */
package com.seldatix.customer.adapter.roadservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.roadservice.ARoadServiceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GenericModelAdapter extends ArrayAdapter<Map<String, ArrayList<ARoadServiceItem>>> {

    int numberOfCols;
    List<Map<String, ArrayList<ARoadServiceItem>>> items = new ArrayList<>();
    LayoutInflater layoutInflater;
    View.OnClickListener mItemClickListener;
    /**
     * Header positions are kept as strings, and isHeaderPosition compares them through
     * String.valueOf.
     */
    List<String> headerPositions = new ArrayList<>();
    /**
     * For each item type, holds "start,end", where start is its header position and end is its
     * last row position, both inclusive; order follows the walk in getCount.
     */
    Map<String, String> itemTypePositionsMap = new LinkedHashMap<>();
    /**
     * Header position of each item type; getItem subtracts it to find the page index within the
     * section.
     */
    Map<String, Integer> offsetForItemTypeMap = new LinkedHashMap<>();
    /**
     * Optional display titles keyed by item type; when null, headers show the item type itself.
     */
    Map<String, String> sectionHeaderTitles;
    Context context;

    public GenericModelAdapter(Context context, int textViewResourceId,
                               List<Map<String, ArrayList<ARoadServiceItem>>> objects,
                               Map<String, String> sectionHeaderTitles,
                               int numberOfCols, View.OnClickListener itemClickListener) {
        super(context, textViewResourceId, objects);
        this.context = context;
        items = objects;
        this.numberOfCols = numberOfCols;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItemClickListener = itemClickListener;
        this.sectionHeaderTitles = sectionHeaderTitles;
    }

    public GenericModelAdapter(Context context, int textViewResourceId,
                               List<Map<String, ArrayList<ARoadServiceItem>>> objects,
                               int numberOfCols, View.OnClickListener itemClickListener) {
        // Passes null titles, so headers show the raw item type.
        this(context,textViewResourceId,objects,null,numberOfCols,itemClickListener);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Header rows are inflated fresh each time, and convertView is not reused in either
        // branch.
        if (isHeaderPosition(position)) {
            View view = layoutInflater.inflate(R.layout.grid_header_view, null);
            String headerTitle = getHeaderForSection(getItemTypeAtPosition(position));
            TextView headerTextView = ((TextView) view.findViewById(R.id.headerText));
            headerTextView.setText(headerTitle);
            return view;
        }
        LinearLayout parentView = (LinearLayout) layoutInflater.inflate(R.layout.row_item, null);
        // getItem returns a single-entry map holding just this row's slice, keyed by the same item
        // type.
        List<ARoadServiceItem> pageAtPosition = getItem(position).get(getItemTypeAtPosition(position));
        // Always adds numberOfCols cards so every row has the same columns, and a short last row
        // fills the rest with blank cards.
        for (int i = 0; i < numberOfCols; i++) {
            CardView cardView = (CardView) layoutInflater.inflate(R.layout.grid_item_card, parentView, false);
            if (i < pageAtPosition.size()) {
                ARoadServiceItem gridItem = pageAtPosition.get(i);
                if (null != cardView) {
                    ImageView imtTitle = (ImageView) cardView.findViewWithTag("image");
                    TextView txtTitle = (TextView) cardView.findViewWithTag("header");
                    TextView subTitle = (TextView) cardView.findViewWithTag("subHeader");
                    TextView quantity = (TextView) cardView.findViewWithTag("quantity");
                    txtTitle.setText(gridItem.getName());
                    subTitle.setText(gridItem.getPriceWithCurrency());
                    quantity.setText(gridItem.getQuantity());

                    try {
                        String str_image_url = gridItem.getUrl();
                        // Only a missing URL sets the default avatar; a non-null URL leaves the
                        // image as inflated.
                        if (str_image_url == null) {
                            imtTitle.setImageResource(R.drawable.icz_avatar_male_25x25);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The row position and column index let the shared listener find the tapped
                    // item, for example by calling getItem(row) and indexing col in its slice.
                    cardView.setTag(R.id.row, position);
                    cardView.setTag(R.id.col, i);
                    cardView.setOnClickListener(mItemClickListener);
                }
            } else {
                if (null != cardView) {
                    // INVISIBLE rather than GONE keeps the empty slot's width, so real cards stay
                    // aligned with the rows above.
                    cardView.setVisibility(View.INVISIBLE);
                    cardView.setOnClickListener(null);
                }
            }
            parentView.addView(cardView);
        }
        return parentView;
    }

    @Override
    public int getCount() {
        // Example with numberOfCols 3: a type with 7 items gets 3 pages, a header at 0, range
        // "0,3" and count 4. A type with 0 items gets no pages and no header. A next type with 2
        // items gets 1 page, a header at 4 and range "4,5", for a total of 6.
        int count = 0;
        // The lookups are rebuilt from scratch on each call so they match the current items list.
        headerPositions.clear();
        itemTypePositionsMap.clear();
        offsetForItemTypeMap.clear();
        for (Map<String, ArrayList<ARoadServiceItem>> itemsMap : items) {
            for (String itemType : itemsMap.keySet()) {
                ArrayList<ARoadServiceItem> itemList = itemsMap.get(itemType);
                // Ceiling division: 7 items over 3 columns gives 7/3+1 = 3 pages, while 6 items
                // gives exactly 2.
                int pages = (itemList.size() % numberOfCols == 0) ? itemList.size() / numberOfCols : (itemList.size() / numberOfCols) + 1;
                if (pages > 0) {
                    headerPositions.add(String.valueOf(count));
                    offsetForItemTypeMap.put(itemType, count);
                    itemTypePositionsMap.put(itemType, count + "," + (count + pages));
                    // Reserves one position for the header ahead of the pages.
                    count = count + 1;
                }
                count = count + pages;
            }
        }
        return count;
    }

    @Override
    public Map<String, ArrayList<ARoadServiceItem>> getItem(int position) {
        if (isHeaderPosition(position)) {
            return null;
        }
        // Several maps may hold the same type; the first one found in items supplies the list.
        String itemType = getItemTypeAtPosition(position);
        ArrayList<ARoadServiceItem> allItemsAsPerItemType = null;
        for (Map<String, ArrayList<ARoadServiceItem>> itemsMap : items) {
            if (itemsMap.containsKey(itemType)) {
                allItemsAsPerItemType = itemsMap.get(itemType);
                break;
            }
        }

        if (allItemsAsPerItemType != null) {
            /**
             * +1 is to negate header positon
             */
            int currentPage = position - getOffsetForItemType(itemType) - 1;
            // For a section with 7 items and its header at 0, position 3 is page 2, so start is 6
            // and end is min(9, 7) = 7, leaving one item in that last row.
            int startPosition = currentPage * numberOfCols;
            int endPosition = (startPosition + numberOfCols) < allItemsAsPerItemType.size() ? (startPosition + numberOfCols) : allItemsAsPerItemType.size();
            ArrayList<ARoadServiceItem> pageItems = new ArrayList<ARoadServiceItem>();
            // The sublist is copied into a new list, so the returned page is not a view over the
            // section list.
            pageItems.addAll(allItemsAsPerItemType.subList(startPosition, endPosition));
            Map<String, ArrayList<ARoadServiceItem>> pageItemsMap = new HashMap<>();
            pageItemsMap.put(itemType, pageItems);
            return pageItemsMap;
        } else {
            return null;
        }
    }

    /**
     * Scans the ranges built by getCount in order and returns the first type whose inclusive range
     * contains position, header included; positions outside every range give "Unknown".
     */
    public String getItemTypeAtPosition(int position) {
        String itemType = "Unknown";
        for (String indexedItem : itemTypePositionsMap.keySet()) {
            String[] limits = itemTypePositionsMap.get(indexedItem).split(",");
            int startLimit = Integer.valueOf(limits[0]);
            int endLimit = Integer.valueOf(limits[1]);
            if (position >= startLimit && position <= endLimit) {
                itemType = indexedItem;
                return itemType;
            }
        }
        return itemType;
    }

    /**
     * Unboxes the stored offset, so itemType must be one that getCount recorded; an unknown type
     * throws NullPointerException.
     */
    public int getOffsetForItemType(String itemType) {
        Integer offset = offsetForItemTypeMap.get(itemType);
        return offset;
    }

    public boolean isHeaderPosition(int position) {
        return headerPositions.contains(String.valueOf(position));
    }

    /**
     * With a titles map, the title is whatever the map gives for the type, which is null for a
     * missing key; without a map, the type name itself is shown.
     */
    private String getHeaderForSection(String itemtType) {
        String headerTitle = itemtType;
        if (sectionHeaderTitles != null) {
            headerTitle = sectionHeaderTitles.get(itemtType);
        }
        return headerTitle;
    }


}
