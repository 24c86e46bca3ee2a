/*
 * Receives the ad list request's result for HomeFragment and fills its notice ViewFlipper with one
 * TextView per ad. A non-empty list shows the ll_action bar. With more than one ad, the flipper
 * gets push-up animations and flips every 8000 ms, so a single ad stays still. Each view opens its
 * ad through NoticeAdClickListener, and errors are shown as a short toast.
 */
package com.zendeto.app.oil.home

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.AdvList
import com.zendeto.app.oil.data.rec.RespAdv
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle

class NoticeListSubscriber(val fragment: HomeFragment) : WebDataSubscriber<RespAdv>() {

    override fun onSuccess(t: ResponseBean?, w: RespAdv?) {
        val list: ArrayList<AdvList>? = w?.adsenser
        if (list != null) {
            if (list.isNotEmpty()) {
                // Uses view!!, so this must run while the fragment's view exists.
                fragment.view!!.findViewById<LinearLayout>(R.id.ll_action)?.visibility=View.VISIBLE
                if (list.size > 1) {
                    fragment.view!!.findViewById<ViewFlipper>(R.id.viewFlipper)?.setInAnimation(fragment.activity, R.anim.push_up_in)
                    fragment.view!!.findViewById<ViewFlipper>(R.id.viewFlipper)?.setOutAnimation(fragment.activity, R.anim.push_up_out)
                    fragment.view!!.findViewById<ViewFlipper>(R.id.viewFlipper)?.flipInterval = 8000
                    fragment.view!!.findViewById<ViewFlipper>(R.id.viewFlipper)?.startFlipping()
                }
            }
            list.forEachIndexed { _, advList ->
                TextView(fragment.activity).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    this.ellipsize = TextUtils.TruncateAt.END
                    setSingleLine(true)
                    textSize = 12f
                    text = advList.content
                    setTextColor(fragment.resources.getColor(R.color.text_default))
                    setOnClickListener(NoticeAdClickListener(advList, this@NoticeListSubscriber))
                    fragment.view!!.findViewById<ViewFlipper>(R.id.viewFlipper)?.addView(this)
                }
            }
        }
    }

    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
        fragment.toastShort(e?.errorMessage)
    }
}
