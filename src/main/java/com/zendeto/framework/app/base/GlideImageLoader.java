/*
 * Banner image loader that hands each path to Glide with the shared banner request options, bound
 * to the application context instead of the caller's context.
 */
package com.zendeto.framework.app.base;

import android.content.Context;
import android.widget.ImageView;

import com.zendeto.app.oil.GlideRequestOptions;
import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context.getApplicationContext()).applyDefaultRequestOptions(GlideRequestOptions.INSTANCE.getBannerOptions()).
                load(path).into(imageView);
    }
}
