/*
 * Tracks paging for a pull-to-refresh list: a swipe refresh loads page 1, scrolling to the end
 * loads the next page, and a subclass's queryPage starts the actual query. The subclass must
 * report each answer back through showInfo on success or loadDataFail on error. Those calls settle
 * the refresh spinner and the adapter's load-more footer, and keep currentPage in step with the
 * rows already shown. Before the first successful showInfo, totalPage is 0, so any load-more
 * request ends at once.
 */
package com.zendeto.framework.app.base;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PageViewHelper {
    private int totalPage = 0;
    private int currentPage = 0;
    private SwipeRefreshLayout swipeLayout;
    private BaseQuickAdapter pullToRefreshAdapter;

    public PageViewHelper(@NonNull SwipeRefreshLayout swipeLayout, @NonNull BaseQuickAdapter pullToRefreshAdapter) {
        this.swipeLayout = swipeLayout;
        this.pullToRefreshAdapter = pullToRefreshAdapter;
    }

    /**
     * 加载更多
     */
    public void onLoadMoreRequested() {
        // currentPage equal to or past the page count means nothing is left, e.g. totalPage 3 and
        // currentPage 3 gives loadMoreEnd rather than a query for page 4.
        if (currentPage >= totalPage) {
            pullToRefreshAdapter.loadMoreEnd();
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        } else {
            // Load-more is turned off before the page number advances, so further scroll events
            // cannot start a second query for the same page while this one runs.
            justLoadMoreClose(pullToRefreshAdapter,swipeLayout);
            currentPage++;
            queryPage(currentPage);
        }
    }

    /**
     * 只是负责调用 查询接口
     *
     * @param currentPage
     */
    public abstract void queryPage(int currentPage);


    /**
     * 查询失败
     */
    public void loadDataFail() {
        // The page number is rolled back only past page 1, so the next load-more asks for the
        // failed page again: page 3 fails, currentPage drops to 2, and the next request moves it
        // back to 3. A failed first page keeps currentPage at 1 and shows no load-more failure.
        initLoadView(pullToRefreshAdapter,swipeLayout);
        if (currentPage > 1) {
            currentPage--;
            pullToRefreshAdapter.loadMoreFail();
        }
    }

    /**
     * 方法重置component
     */
    public void onRefresh() {
        // currentPage is set to 1 before the query so that showInfo replaces the list instead of
        // appending to it.
        currentPage = 1;
        pullToRefreshAdapter.init();
        // Shows the refresh spinner and disables load-more so scrolling cannot ask for page 2
        // while page 1 is still being fetched.
        justRefreshEnable(pullToRefreshAdapter,swipeLayout);
        queryPage(1);
    }

    /**
     * 加载成功
     * @param totalPage
     * @param list
     */
    public void showInfo(int totalPage, List list){
        initLoadView(pullToRefreshAdapter,swipeLayout);
        // totalPage is stored as a page count and is compared with currentPage in
        // onLoadMoreRequested.
        this.totalPage = totalPage;
        // A null list is treated as an empty page, so a refresh with no data still clears the old
        // rows.
        if(null == list){
            list = new ArrayList();
        }
        // Pages 0 and 1 replace the adapter's data; later pages are appended after the rows
        // already shown.
        if (currentPage <= 1) {
            pullToRefreshAdapter.replaceData(list);
        } else {
            pullToRefreshAdapter.addData(list);
        }
    }

    /**
     * Shared reset step: it stops the refresh spinner, marks the load-more footer complete and
     * re-enables load-more, and each path then adjusts these settings afterwards.
     */
    private void initLoadView(BaseQuickAdapter pullToRefreshAdapter,SwipeRefreshLayout swipeLayout){
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        pullToRefreshAdapter.loadMoreComplete();
        swipeLayout.setRefreshing(false);
        pullToRefreshAdapter.setEnableLoadMore(true);
    }

    private void justRefreshEnable(BaseQuickAdapter pullToRefreshAdapter,SwipeRefreshLayout swipeLayout){
        initLoadView(pullToRefreshAdapter,swipeLayout);
        swipeLayout.setRefreshing(true);
        pullToRefreshAdapter.setEnableLoadMore(false);
    }

    private void justLoadMoreEnable(BaseQuickAdapter pullToRefreshAdapter,SwipeRefreshLayout swipeLayout){
        initLoadView(pullToRefreshAdapter,swipeLayout);
        swipeLayout.setRefreshing(false);
        pullToRefreshAdapter.setEnableLoadMore(true);
    }

    /**
     * Besides disabling further load-more events, this puts the footer into its loading state
     * while the next page is queried.
     */
    private void justLoadMoreClose(BaseQuickAdapter pullToRefreshAdapter,SwipeRefreshLayout swipeLayout){
        initLoadView(pullToRefreshAdapter,swipeLayout);
        swipeLayout.setRefreshing(false);
        pullToRefreshAdapter.setEnableLoadMore(false);
        pullToRefreshAdapter.notifyLoadMoreToLoading();
    }


}
