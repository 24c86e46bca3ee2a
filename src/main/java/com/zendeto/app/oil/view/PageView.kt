package com.zendeto.app.oil.view

import android.support.v4.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * A paged list screen: pull to refresh and load more come from the two listeners, and
 * loadDataFail is called when a page query fails.
 */
interface PageView : SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    fun loadDataFail()
}
