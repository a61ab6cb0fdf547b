/*
 * Subclasses supply a layout id and bind. onCreateViewHolder inflates that layout and wires the
 * tap, onBindViewHolder hands the row's view and its list item to bind, and getItemCount reads the
 * same list, so changes to the list the adapter was given show after a notify call.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab.core;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A RecyclerView adapter over a list, each row one layout filled by bind. A tap tells the listener
 * the row's position.
 */
public abstract class RecyItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<T> list;
    private final int layoutId;
    /**
     * May be null or set at any time; each tap reads it then, so a listener set after the rows
     * exist still hears their taps.
     */
    private OnRecyItemClickListener mItemClickListener;

    protected RecyItemAdapter(ArrayList<T> list, int layoutId) {
        this.list = list;
        this.layoutId = layoutId;
    }

    public void setItemClickListener(OnRecyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    protected abstract void bind(View row, T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
        };
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not kept from creation, because a holder is
                // reused for other rows; it is NO_POSITION while the row is being removed or the
                // data is changing, and then the tap is dropped.
                if (mItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mItemClickListener.onRecyItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind(holder.itemView, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
