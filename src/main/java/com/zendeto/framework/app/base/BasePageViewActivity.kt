/*
 * Base activity that satisfies PageView by forwarding the load-failure, load-more and refresh
 * callbacks to a PageLoadHelper, leaving setup and page queries to subclasses.
 */
package com.zendeto.framework.app.base

import android.os.Bundle

import com.zendeto.app.oil.view.PageLoadHelper
import com.zendeto.app.oil.view.PageView

abstract class BasePageViewActivity : BaseActivity(), PageView {

    /**
     * Subclasses must assign this before any forwarded callback runs, or the lateinit access
     * throws.
     */
    protected lateinit var pageLoadHelper: PageLoadHelper

    override fun loadDataFail() {
        pageLoadHelper.loadDataFail()
    }

    override fun onLoadMoreRequested() {
        pageLoadHelper.onLoadMoreRequested()
    }

    override fun onRefresh() {
        pageLoadHelper.onRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    abstract fun initPageLoadHelper()

    abstract fun queryPage(page: Int)

}
