/*
 * Binds banner entries into list rows. Each row takes its card width from the host fragment and
 * loads the entry's image through Glide with the shared banner options. It also attaches a click
 * listener that gets both this adapter and the bound item.
 */
package com.zendeto.app.oil.home

import android.view.ViewGroup
import android.widget.ImageView
import com.zendeto.app.oil.GlideRequestOptions
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.local.BannerBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal class BannerAdapter(val fragment: HomeFragment, private val images:ArrayList<*>, layoutResId:Int, data:List<BannerBean>?):
    BaseQuickAdapter<BannerBean,BaseViewHolder>(layoutResId,  data){
    override fun convert(helper: BaseViewHolder?, item: BannerBean?) {
        val cardView:ViewGroup? = helper?.getView(R.id.bannerCardView)
        // The width is overridden only once the fragment holds a value; until then the layout's
        // own card width stays in place.
        if (fragment.bannerCardViewWith != null) {
            cardView?.layoutParams?.width= fragment.bannerCardViewWith!!
        }
        helper?.getView<ImageView>(R.id.image)?.let {
            Glide.with(fragment)
                .load(item?.bannerImg)
                .apply(GlideRequestOptions.bannerOptions)
                .into(it)
        }

        helper?.getView<ImageView>(R.id.image)?.setOnClickListener(BannerClickListener(this,item))
    }
}
