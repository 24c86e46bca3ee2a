/*
 * Shows a full-screen advertising dialog with a transparent background, one image and a close
 * icon. Tapping the image opens the stored link in an in-app web page and then closes the dialog.
 * Every constructor casts the context to an Activity and stores it as the owner, which later
 * inflates the layout and loads the image. The image view only exists after onCreate. A call to
 * setAdImageViewSrc before then only stores the URL, and nothing loads it later.
 */
package com.zendeto.app.oil.home

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.zendeto.app.oil.GlideRequestOptions
import com.zendeto.app.oil.R
import com.zendeto.framework.app.base.H5WebActivity
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import com.bumptech.glide.Glide

class AdDialog : AlertDialog {

    //ImageView广告
    var adIv: ImageView? = null
    var rootView: View? = null
    //点击广告图后 选择打开的界面
    private var linkUri = ""
    private var imgSrc = ""
    /**
     * Each constructor requires an Activity context; any other Context makes the cast throw
     * ClassCastException.
     */
    constructor(context: Context) : super(context) {
        setOwnerActivity(context as Activity)
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        setOwnerActivity(context as Activity)
    }

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
        setOwnerActivity(context as Activity)
    }

    fun setGravityBottom() {
        window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
    }

    fun setAdImageViewSrc(imgUri: String) {
        imgSrc = imgUri
        adIv?.let {
            // Loads only when the view already exists; ownerActivity is non-null here because
            // every constructor sets it.
            Glide.with(ownerActivity!!).load(imgUri).apply(GlideRequestOptions.banklogoOptions)
                .into(it)
        }
    }

    fun setLinkUri(linkUri: String) {
        this.linkUri = linkUri
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = View.inflate(ownerActivity, R.layout.ad_dialog_normal_layout, null)
        setContentView(rootView!!)
        window?.setBackgroundDrawableResource(R.color.transparent)
        findViewById<View>(R.id.closeIv)?.setOnClickListener { dismiss() }
        adIv = rootView?.findViewById(com.cyvebex.app.oil.R.id.adIv)
        adIv?.setOnClickListener {
            // Taps do nothing and leave the dialog open unless Util.isWebUrl accepts the current
            // link.
            if (!Util.isWebUrl(linkUri)) return@setOnClickListener
            // The match ignores case, so for example a link ending in USER_ID= also gets the
            // customer id appended directly after it.
            if (linkUri.endsWith("user_id=", true)) {//链接以user_id=结尾时拼接当前用户id
                H5WebActivity.startH5WebActivity(
                    ownerActivity as Context,
                    linkUri + SpManager.getInstance().userPreferences.customerId
                )
            } else {
                H5WebActivity.startH5WebActivity(ownerActivity as Context, linkUri)
            }
            dismiss()
        }
        setCanceledOnTouchOutside(false)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

    }
}
