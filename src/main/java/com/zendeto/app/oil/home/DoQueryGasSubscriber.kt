/*
 * Handles the gas station list response for the home fragment. Both outcomes stop the
 * pull-to-refresh spinner. On success it either hands the data straight to the fragment, or first
 * downloads an icon font file into a GasIconTarget, which passes the same data back once the
 * download ends.
 */
package com.zendeto.app.oil.home

import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespNavigationListBean
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.bumptech.glide.Glide

internal class DoQueryGasSubscriber (val fragment: HomeFragment): WebDataSubscriber<RespNavigationListBean>() {
    override fun onSuccess(t: ResponseBean?, w: RespNavigationListBean?) {
        if(fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!=null)
            fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing=false

        // Without an icon path there is nothing to download, so the list is replaced at once.
        if(!TextUtils.isEmpty(w?.iconUrl)){
            Glide.with(fragment).asFile().load("https://icons.example${w?.iconUrl}").into(GasIconTarget(this,w))
        }else{
            fragment.replaceGasListData(w)
        }

    }

    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
        if(fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!=null)
            fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing=false

        fragment.toastShort(e?.errorMessage)
    }
}
