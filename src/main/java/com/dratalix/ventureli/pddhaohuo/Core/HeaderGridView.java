/*
 * Wraps any adapter it is given in HeaderAdapter. HeaderAdapter puts columns() cells per header
 * ahead of the wrapped items and shifts every later position back by that many before asking the
 * wrapped adapter. The header list and the column count are not stored in the adapter; they are
 * read again on every call. Data changes reach the grid only through observers registered on the
 * wrapped adapter.
 */
package com.dratalix.ventureli.pddhaohuo.Core;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header views above its items, each spanning the grid's width. A header takes a
 * whole row: its first cell holds it, the other cells of the row are empty. Add headers before
 * setAdapter. Item clicks report the wrapped adapter's id.
 */
public class HeaderGridView extends GridView {

    private static class Header {
        FrameLayout container;
        Object data;
        boolean isSelectable;
    }

    private final ArrayList<Header> headers = new ArrayList<>();

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        Header header = new Header();
        // The container is measured at the grid's inner width, not a cell's, so the header spans
        // every column even though the grid gives it one cell: a 1080 px grid with 24 px padding
        // on each side gives a 1032 px header.
        header.container = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = HeaderGridView.this.getMeasuredWidth()
                        - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        header.container.addView(v);
        header.data = data;
        header.isSelectable = isSelectable;
        headers.add(header);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null clears the grid. Any other adapter is wrapped, so the positions the grid sees
        // include the header cells.
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    private int columns() {
        // Keeps the column count at 1 or more, so the header cell count stays positive and the
        // divisions and remainders by columns() never divide by zero.
        return Math.max(1, getNumColumns());
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter wrapped;

        HeaderAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
        }

        private int headerCells() {
            // Each header fills a whole row: 2 headers in 3 columns take positions 0 to 5, and
            // wrapped item 0 becomes grid position 6.
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            if (position < headerCells()) {
                // Every cell of a header's row returns that header's data: in 3 columns, positions
                // 3, 4 and 5 all map to header 1.
                return headers.get(position / columns()).data;
            }
            return wrapped.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            // Header cells report id -1. Item ids come from the wrapped adapter at the shifted
            // position.
            return position < headerCells() ? -1 : wrapped.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because filler cells and unselectable headers are disabled, even when every
            // wrapped item is enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerCells()) {
                // Only the first cell of a header row can be enabled, and only when that header
                // was added as selectable. Filler cells never take clicks.
                return position % columns() == 0 && headers.get(position / columns()).isSelectable;
            }
            return wrapped.isEnabled(position - headerCells());
        }

        @Override
        public int getItemViewType(int position) {
            // ITEM_VIEW_TYPE_IGNORE keeps header and filler views out of view recycling, so a
            // header container is never passed to the wrapped adapter as convertView.
            return position < headerCells() ? ITEM_VIEW_TYPE_IGNORE : wrapped.getItemViewType(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // Only the wrapped adapter's types count, since header cells use the ignore type.
            return wrapped.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return wrapped.getView(position - headerCells(), convertView, parent);
            }
            final View header = headers.get(position / columns()).container;
            if (position % columns() == 0) {
                return header;
            }
            // The rest of a header's row: an empty cell as tall as the header, so the next row starts below it.
            View empty = new View(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Reads the header's last measured height, which is 0 until the header has
                    // been measured once.
                    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), header.getMeasuredHeight());
                }
            };
            empty.setVisibility(INVISIBLE);
            return empty;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are attached to the wrapped adapter, so its notifyDataSetChanged refreshes
            // the grid. The wrapper raises no changes of its own.
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            wrapped.unregisterDataSetObserver(observer);
        }
    }
}
