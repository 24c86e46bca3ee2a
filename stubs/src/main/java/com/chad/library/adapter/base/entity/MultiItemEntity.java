// Stand-in for BRVAH's MultiItemEntity (BaseRecyclerViewAdapterHelper 2.x) in this project,
// written from the app's calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** Picks the row layout registered with BaseMultiItemQuickAdapter.addItemType. */
    int getItemType();
}
