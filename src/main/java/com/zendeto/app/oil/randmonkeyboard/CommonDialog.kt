/*
 * Builds a centred, full-screen dialog with a title, content text or a custom view, and up to two
 * buttons. build stores the title, button texts and listeners in a closure and runs it at once.
 * onCreate runs it again, because the view fields are only bound there from common_dialog_layout.
 * setContent and setCoustomView write straight to the views, so they take effect only after
 * onCreate.
 */
package com.zendeto.app.oil.randmonkeyboard

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.zendeto.app.oil.R

/**
 * 说明: 通用对话框
 */

class CommonDialog : AlertDialog {

    /**
     * The context must be an Activity; onCreate inflates the layout against the owner activity set
     * here.
     */
    constructor(context: Context) : super(context) {
        setOwnerActivity(context as Activity)
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        setOwnerActivity(context as Activity)
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {
        setOwnerActivity(context as Activity)
    }

    var keyListener: CommonDialog.KeyListener? = null
    var btnLineView: View? = null
    var ltBtn: TextView? = null
    var rtBtn: TextView? = null
    var contentTv: TextView? = null
    var rootView: View? = null
    var dialogContainer: ViewGroup? = null
    var dialogTitleTv: TextView? = null

    /**
     * Copies the window attributes, widens both dimensions to MATCH_PARENT and writes them back.
     */
    fun widthMatchParent() {
        val params = window?.attributes ?: throw NullPointerException()
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = params
    }

    /**
     * A null listener hides its button, and either listener being null also hides the divider
     * line. For example, (null, listener) leaves only the right button with no line. A button with
     * a listener keeps its current visibility.
     */
    fun setBtnClickListener(onLtClickListener: View.OnClickListener?, onRtClickListener: View.OnClickListener?) {
        if (onLtClickListener == null || onRtClickListener == null) {
            btnLineView?.visibility = View.GONE
        }
        if (onLtClickListener == null) {
            ltBtn?.visibility = View.GONE
        } else {
            ltBtn?.setOnClickListener(onLtClickListener)
        }
        if (onRtClickListener == null) {
            rtBtn?.visibility = View.GONE
        } else {
            rtBtn?.setOnClickListener(onRtClickListener)
        }
    }

    fun setBtnText(ltBtnText: String?, rtBtnText: String?) {
        // A null text leaves that button's layout text unchanged.
        ltBtnText?.let {
            ltBtn?.text = ltBtnText
        }
        rtBtnText?.let {
            rtBtn?.text = rtBtnText
        }
    }

    fun setTitleText(titleText: String?) {
        dialogTitleTv?.text = titleText
    }

    /** What the last build set; onCreate sets it again once the views are bound. */
    private var built: (() -> Unit)? = null

    /**
     * Returns this so calls can be chained. Called before onCreate, the closure's setters find
     * null views and do nothing until onCreate invokes it again.
     */
    fun build(titleText: String?, ltBtnText: String?, onLtClickListener: View.OnClickListener?, rtBtnText: String?
              , onRtClickListener: View.OnClickListener?): CommonDialog {
        built = {
            setTitleText(titleText)
            setBtnText(ltBtnText, rtBtnText)
            setBtnClickListener(onLtClickListener, onRtClickListener)
        }
        built?.invoke()
        return this
    }

    fun setCoustomView(view: View) {
        // Clears the container before adding, so only the given view remains.
        dialogContainer?.removeAllViewsInLayout()
        dialogContainer?.addView(view)
    }

    fun setContent(contentText: String?) {
        contentTv?.text = contentText
    }

    interface KeyListener {
        fun onDone(keyId: Int)
        fun onClose(keyId: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = View.inflate(ownerActivity, R.layout.common_dialog_layout, null)
        setContentView(rootView!!)
        window?.setBackgroundDrawableResource(R.color.transparent)
        ltBtn = findViewById(R.id.ltBtn)
        rtBtn = findViewById(R.id.rtBtn)
        contentTv = findViewById(R.id.contentTv)
        btnLineView = findViewById(R.id.btnLineView)
        dialogContainer = findViewById(R.id.dialogContainer)
        dialogTitleTv = findViewById(R.id.dialogTitleTv)
        // Applies the stored build values now that the title and button views are bound.
        built?.invoke()

        setCanceledOnTouchOutside(false)
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
}
