/*
 * Opens a banner's link in an in-app web page, reaching the host fragment through the adapter that
 * built this listener.
 */
package com.zendeto.app.oil.home

import android.view.View
import com.zendeto.app.oil.data.local.BannerBean
import com.zendeto.framework.app.base.H5WebActivity
import com.zendeto.framework.sharedpreferences.SpManager

internal class BannerClickListener(private val adapter: BannerAdapter,private val item: BannerBean?): View.OnClickListener{
    override fun onClick(view: View?) {
        // Clicks that arrive after the fragment has left its activity do nothing, because the web
        // page needs an activity to start from.
        if(adapter.fragment.activity==null)
            return
        // Links ending in "user_id=" get the current customer id appended
        if(item?.herf!!.endsWith("user_id=",true)){
            H5WebActivity.startH5WebActivity(adapter.fragment.activity!!,item?.herf+SpManager.getInstance().userPreferences.customerId)
        }else{
            H5WebActivity.startH5WebActivity(adapter.fragment.activity!!,item?.herf!!)
        }

    }
}
