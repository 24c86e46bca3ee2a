/*
 * Binds grid entries into cells, each showing a title in the entry's color, an optional icon and a
 * red dot marker.
 */
package com.zendeto.app.oil.home

import android.view.View
import com.zendeto.app.oil.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal class GridPullRefreshAdapter(private val gridBeans:List<GridBean>,layoutId:Int,data:List<GridBean>?):
    BaseQuickAdapter<GridBean,BaseViewHolder>(layoutId,data){
    override fun convert(helper: BaseViewHolder?, item: GridBean?) {
        helper?.setText(R.id.gridTextView, item?.title)
        // A null item or a null color throws NullPointerException here.
        helper?.setTextColor(R.id.gridTextView, item?.color ?:
        throw NullPointerException())

        item?.resId?.let {
            helper?.setImageResource(R.id.gridImageView,
                it)
        }
        // The dot is shown when redDot is true and set to GONE otherwise, so it takes no space; a
        // null item or flag throws.
        if (item?.redDot ?: throw NullPointerException()) {
            helper?.getView<View?>(com.cyvebex.app.oil.R.id.redDotIv)?.visibility = View.VISIBLE
        } else {
            helper?.getView<View?>(com.cyvebex.app.oil.R.id.redDotIv)?.visibility = View.GONE
        }

    }
}
