package com.zendeto.app.oil.view

import android.support.v4.widget.SwipeRefreshLayout

import com.zendeto.framework.app.base.PageViewHelper
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Page state of one list (refresh, load more, fail, show a page); all of it lives in the framework
 * PageViewHelper. Subclasses only implement queryPage.
 */
abstract class PageLoadHelper(swipeLayout: SwipeRefreshLayout, pullToRefreshAdapter: BaseQuickAdapter<*, *>) :
        PageViewHelper(swipeLayout, pullToRefreshAdapter)
