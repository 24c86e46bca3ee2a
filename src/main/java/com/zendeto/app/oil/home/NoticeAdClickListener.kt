/*
 * Opens a notice ad's herf in H5WebActivity when its flipper text is tapped. A herf ending in
 * "user_id=" (any case) gets the stored customerId appended, e.g. "...?user_id=" becomes
 * "...?user_id=42"; other links open unchanged. Nothing happens if the fragment has no activity or
 * herf is null.
 */
package com.zendeto.app.oil.home

import android.view.View

import com.zendeto.app.oil.data.rec.AdvList
import com.zendeto.framework.app.base.H5WebActivity
import com.zendeto.framework.sharedpreferences.SpManager

import kotlin.text.endsWith

internal class NoticeAdClickListener(
        private val advList: AdvList,
        private val subscriber: NoticeListSubscriber
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (subscriber.fragment.activity != null) {
            if (advList.herf != null) {
                if (advList.herf.endsWith("user_id=", ignoreCase = true)) {
                    H5WebActivity.startH5WebActivity(
                            subscriber.fragment.activity!!,
                            advList.herf + SpManager.getInstance().userPreferences.customerId
                    )
                } else {
                    H5WebActivity.startH5WebActivity(
                            subscriber.fragment.activity!!,
                            advList.herf
                    )
                }
            }
        }
    }

}
