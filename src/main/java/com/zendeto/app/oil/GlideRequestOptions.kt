package com.zendeto.app.oil

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * Glide 加载图片参数配置
 */
object GlideRequestOptions {
    /**
     * 油站图片
     */
    var gasOptions: RequestOptions = RequestOptions()
            .error(R.mipmap.placeholderfigure_home_list_png)
            .placeholder(R.mipmap.placeholderfigure_home_list_png)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .centerInside()

    /**
     * 银行 logo 图片
     */
    var banklogoOptions: RequestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .centerInside()

    /**
     * banner图片
     */
    var bannerOptions: RequestOptions = RequestOptions()
            .error(R.mipmap.placeholderfigure_detailspage_banner)
            .placeholder(R.mipmap.placeholderfigure_detailspage_banner)  // 加载中预览图
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .skipMemoryCache(false)
}
