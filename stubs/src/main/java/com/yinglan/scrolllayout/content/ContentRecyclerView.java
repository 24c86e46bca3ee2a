// Stand-in for ScrollLayout's ContentRecyclerView (com.yinglan.scrolllayout) in this project,
// written from the app's calls.
package com.yinglan.scrolllayout.content;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The list inside a ScrollLayout; ScrollLayout lets it scroll first while the sheet is open. */
public class ContentRecyclerView extends RecyclerView {

    public ContentRecyclerView(Context context) {
        super(context);
    }

    public ContentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
