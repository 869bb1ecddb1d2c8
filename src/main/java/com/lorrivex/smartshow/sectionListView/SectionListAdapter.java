/*
 * Wraps a linked adapter whose items are SectionListItems and builds a flat row list of section
 * titles and item positions. buildRows runs in the constructor and again on each change the linked
 * adapter reports, before this adapter notifies its own observers. Title rows have their own view
 * type and are disabled, so only item rows can be clicked. onScroll gives the pinned header the
 * section of the first visible row and sets how far up it sits.
 */
package com.lorrivex.smartshow.sectionListView;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorrivex.smartshow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the SectionListItems of a linked adapter, inserting a header row (layout
 * smart_list_section) before each item whose section differs from the previous one. As the scroll
 * listener of a PinnedHeaderListView it keeps the pinned header on the current section.
 */
public class SectionListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;

    private final LayoutInflater inflater;
    private final ListAdapter linkedAdapter;
    /** One entry per row: a String for a section header, an Integer (linked position) for an item. */
    private final List<Object> rows = new ArrayList<Object>();

    public SectionListAdapter(LayoutInflater inflater, ListAdapter linkedAdapter) {
        this.inflater = inflater;
        this.linkedAdapter = linkedAdapter;
        // Rows are rebuilt before this adapter notifies, so the list never reads a row count that
        // is out of date.
        linkedAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                buildRows();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                buildRows();
                notifyDataSetInvalidated();
            }
        });
        buildRows();
    }

    /**
     * Groups only where equal titles sit next to each other: items in sections A, A, B, A give the
     * rows A, 0, 1, B, 2, A, 3.
     */
    private void buildRows() {
        rows.clear();
        // Starting at null makes the first item always open a section.
        String section = null;
        for (int i = 0; i < linkedAdapter.getCount(); i++) {
            String itemSection = ((SectionListItem) linkedAdapter.getItem(i)).section;
            // Each item needs a non-null section, because equals is called on it.
            if (!itemSection.equals(section)) {
                section = itemSection;
                rows.add(section);
            }
            // Autoboxed to Integer, which is how getItem, sectionAt and getItemViewType tell item
            // rows from title strings.
            rows.add(i);
        }
    }

    private String sectionAt(int position) {
        Object row = rows.get(position);
        // A title row is its own section; an item row looks up the section of its linked item.
        return row instanceof String ? (String) row : ((SectionListItem) linkedAdapter.getItem((Integer) row)).section;
    }

    private void setSectionTitle(View sectionView, String title) {
        ((TextView) sectionView.findViewById(R.id.list_section_title)).setText(title);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        Object row = rows.get(position);
        // Title rows return their String, so callers check the type before casting to
        // SectionListItem.
        return row instanceof String ? row : linkedAdapter.getItem((Integer) row);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an item's id changes when a title row is inserted before it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the list recycle title and item views separately, so convertView
        // always has the layout the row needs.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof String ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_SECTION) {
            if (convertView == null) {
                // Inflated against the parent without attaching it, so the list supplies the
                // layout params.
                convertView = inflater.inflate(R.layout.smart_list_section, parent, false);
            }
            setSectionTitle(convertView, (String) rows.get(position));
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.smart_list_item, parent, false);
        }
        // The item's text comes from toString, and its count is shown as a decimal number.
        SectionListItem item = (SectionListItem) getItem(position);
        ((TextView) convertView.findViewById(R.id.example_text_view)).setText(item.toString());
        ((TextView) convertView.findViewById(R.id.list_item_count)).setText(String.valueOf(item.count));
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Works only for a PinnedHeaderListView that has rows.
        if (!(view instanceof PinnedHeaderListView) || getCount() == 0) {
            return;
        }
        PinnedHeaderListView listView = (PinnedHeaderListView) view;
        View header = listView.getPinnedHeaderView();
        if (header == null) {
            return;
        }
        setSectionTitle(header, sectionAt(firstVisibleItem));
        // The next section's header row pushes the pinned header up out of the way.
        int top = 0;
        // Child 1 is the visible row just below the first one; child indexes count only visible
        // rows.
        View next = view.getChildAt(1);
        if (next != null && firstVisibleItem + 1 < getCount() && getItemViewType(firstVisibleItem + 1) == TYPE_SECTION) {
            // Example: with a header 60 high and the next title row's top at 40, top is -20 and
            // the header slides 20 pixels up; a row top at 80 would give 20, which is capped to 0.
            top = Math.min(0, next.getTop() - header.getHeight());
        }
        // Runs on every scroll, so the header returns to 0 as soon as the next row is not a title.
        listView.setPinnedHeaderTop(top);
    }
}
