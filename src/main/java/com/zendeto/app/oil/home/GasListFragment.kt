/*
 * Fetches the stations for one filter and shows them in this fragment's list, with
 * pull-to-refresh. A query starts from onViewCreated, from a pull on swipeLayout, or from
 * setArguments once the view exists. doQueryGAS sends the stored filter; on success it may first
 * load the icon font into the host FindGasListActivity, then calls showList, which replaces the
 * adapter's rows and shows the empty text. onSuccess and showList return early once the view is
 * gone, and onDestroyView cancels the latest subscription.
 */
package com.zendeto.app.oil.home

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.NavigationBean
import com.zendeto.app.oil.data.rec.RespNavigationListBean
import com.zendeto.app.oil.data.req.ReqNavigationListBean
import com.zendeto.framework.app.base.BaseFragment
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.io.File

import kotlinx.android.synthetic.main.fragment_gas_list.*

import rx.Subscription

/**
 * One tab of FindGasListActivity: the stations matching the tab's filter. The filter (respNav)
 * comes in through setArguments under "data" once the activity has a location fix; rows are bound
 * by the activity's station list (initListData).
 */
class GasListFragment : BaseFragment() {

    var respNav: ReqNavigationListBean? = null
    /**
     * Holds the latest query's subscription, which onDestroyView cancels if it is still running.
     */
    private var subscription: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gas_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as FindGasListActivity).initListData(recyclerView)
        swipeLayout.setOnRefreshListener { doQueryGAS() }
        // If the filter came before the view, the query runs now; otherwise doQueryGAS only stops
        // the spinner and waits for setArguments.
        doQueryGAS()
    }

    /**
     * Keeps the filter and, when the list is already on screen, queries with it at once.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Null args give a null filter, so later queries send nothing.
        respNav = args?.getSerializable("data") as ReqNavigationListBean?
        if (view != null) {
            // view is null before onCreateView and after onDestroyView; in that case the stored
            // filter is used by the query in onViewCreated.
            doQueryGAS()
        }
    }

    override fun onDestroyView() {
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription!!.unsubscribe()
        }
        super.onDestroyView()
    }

    /**
     * Nothing is sent before the filter has arrived.
     */
    private fun doQueryGAS() {
        val bean = respNav
        if (bean == null) {
            swipeLayout?.isRefreshing = false
            return
        }
        swipeLayout?.isRefreshing = true
        subscription = RetrofitClientProxy.getInstance().reqNavigationList(bean, object : WebDataSubscriber<RespNavigationListBean>() {
            override fun onSuccess(t: ResponseBean?, w: RespNavigationListBean?) {
                // The response can arrive after the view is destroyed; nothing is touched then.
                if (view == null) return
                swipeLayout?.isRefreshing = false
                val findGasListActivity = activity as FindGasListActivity
                // The service icon font is fetched once per screen; the list shows either way.
                if (!TextUtils.isEmpty(w?.iconUrl) && findGasListActivity.fontIconTypeface == null) {
                    Glide.with(this@GasListFragment).asFile().load("https://cdn.example" + w?.iconUrl)
                            .into(object : SimpleTarget<File>() {
                                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                                    // An empty or missing download is skipped. A file that cannot
                                    // become a typeface is deleted, and the activity's typeface
                                    // stays null, so a later query tries again.
                                    if (resource.exists() && resource.length() > 0) {
                                        try {
                                            findGasListActivity.fontIconTypeface = Typeface.createFromFile(resource)
                                        } catch (e: Exception) {
                                            resource.delete()
                                        }
                                    }
                                    showList(w)
                                }

                                // A failed font download still shows the rows.
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    showList(w)
                                }
                            })
                } else {
                    showList(w)
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                // The rows from the previous query stay on screen; only the spinner stops and the
                // message is shown.
                swipeLayout?.isRefreshing = false
                toastShort(e?.errorMessage)
            }
        })
    }

    /**
     * Assumes the adapter set by initListData holds NavigationBean rows.
     */
    @Suppress("UNCHECKED_CAST")
    private fun showList(w: RespNavigationListBean?) {
        if (view == null) return
        // A null response or a null listArr is treated as no stations, so the rows are cleared and
        // emptyTv is shown.
        val list = w?.listArr ?: ArrayList()
        (recyclerView.adapter as BaseQuickAdapter<NavigationBean, BaseViewHolder>).replaceData(list)
        emptyTv.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }
}
