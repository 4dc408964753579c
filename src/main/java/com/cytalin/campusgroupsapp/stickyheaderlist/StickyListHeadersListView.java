package com.cytalin.campusgroupsapp.stickyheaderlist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that shows a StickyListHeadersAdapter's rows in sections: the first row of each
 * section (a row whose header id differs from the row before it) carries the adapter's header
 * view above it. Headers sit inside the rows, so list positions (clicks, scrolling) stay the
 * adapter's own positions.
 */
public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyListHeadersAdapter) {
            super.setAdapter(new SectionAdapter((StickyListHeadersAdapter) adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * One list row: the section header (hidden when the row doesn't start a section) above the
     * adapter's item view. Both are handed back to the adapter for reuse.
     */
    private static class SectionRow extends LinearLayout {
        private View header;
        private View item;

        SectionRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void setHeader(View newHeader) {
            if (newHeader != header) {
                if (header != null) {
                    removeView(header);
                }
                header = newHeader;
                addView(header, 0);
            }
            header.setVisibility(VISIBLE);
        }

        void hideHeader() {
            if (header != null) {
                header.setVisibility(GONE);
            }
        }

        void setItem(View newItem) {
            if (newItem != item) {
                if (item != null) {
                    removeView(item);
                }
                item = newItem;
                addView(item);
            }
        }
    }

    /**
     * Wraps the sectioned adapter: each row is a SectionRow; everything else is the adapter's.
     */
    private static class SectionAdapter implements ListAdapter {
        private final StickyListHeadersAdapter adapter;

        SectionAdapter(StickyListHeadersAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SectionRow row = convertView instanceof SectionRow
                    ? (SectionRow) convertView : new SectionRow(parent.getContext());
            row.setItem(adapter.getView(position, row.item, row));
            if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
                row.setHeader(adapter.getHeaderView(position, row.header, row));
            } else {
                row.hideHeader();
            }
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
