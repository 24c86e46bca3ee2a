/*
 * Receives the downloaded icon font file for DoQueryGasSubscriber and stores it as the fragment's
 * typeface when it parses. In every case it then hands the response to the fragment's list.
 */
package com.zendeto.app.oil.home

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.zendeto.app.oil.data.rec.RespNavigationListBean
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

internal class GasIconTarget(private val subscriber: DoQueryGasSubscriber, private val bean: RespNavigationListBean?): SimpleTarget<File>() {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        subscriber.fragment.replaceGasListData(bean)
    }

    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        // A missing or zero-length file leaves the fragment's current typeface unchanged.
        if(resource.exists() && resource.length()>0){
            try {
                subscriber.fragment.fontIconTypeface= Typeface.createFromFile(resource)
            } catch (e: Exception) {
                // A file that fails to load as a font is deleted and logged, not rethrown, so the
                // list below is still replaced.
                resource.delete()
                subscriber.fragment.logger.error(e.toString())
            }
        }
        subscriber.fragment.replaceGasListData(bean)
    }
}
