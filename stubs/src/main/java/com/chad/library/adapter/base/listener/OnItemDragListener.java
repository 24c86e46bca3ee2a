// Stand-in for BRVAH's OnItemDragListener (BaseRecyclerViewAdapterHelper 2.x) in this project,
// written from the app's calls.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;

/** Positions are indexes into the adapter's data. */
public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
