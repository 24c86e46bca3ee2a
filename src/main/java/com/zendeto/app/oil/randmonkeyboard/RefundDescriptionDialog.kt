/*
 * Full-screen, centred dialog on a transparent background with two buttons. Both buttons dismiss
 * the dialog and then report to an optional KeyListener: the left one calls onDone(0) and the
 * right one calls onClose(0). Every constructor casts the context to Activity and records it as
 * the owner, because onCreate inflates the layout against ownerActivity. A context that is not an
 * Activity therefore throws ClassCastException at construction. Tapping outside does not close it.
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
import com.zendeto.app.oil.R

class RefundDescriptionDialog : AlertDialog {

    /**
     * Set in onCreate from the inflated layout; it stays null until the dialog is first shown.
     */
    var rootView: View? = null
    /**
     * Optional; when it is null, the buttons only dismiss the dialog.
     */
    var keyListener: KeyListener? = null

    constructor(context: Context) : super(context) {
        setOwnerActivity(context as Activity)
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        setOwnerActivity(context as Activity)
    }

    constructor(context: Context, cancelable: Boolean,
                cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {

        setOwnerActivity(context as Activity)

    }

    /**
     * Needs the window to exist, since it uses !!. It sets height as well as width to
     * MATCH_PARENT, the same sizing onCreate applies through setLayout.
     */
    fun widthMatchParent() {
        val lp = window!!.attributes

        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = View.inflate(ownerActivity, R.layout.refund_description_dialog_layout, null)
        setContentView(rootView!!)

        window?.setBackgroundDrawableResource(R.color.transparent)
        findViewById<View>(R.id.ltBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog is dismissed before the listener runs, so anything the listener opens
                // appears after this dialog is gone. The key id passed is always 0.
                dismiss()
                keyListener?.onDone(0)
            }
        })
        findViewById<View>(R.id.rtBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                keyListener?.onClose(0)
            }
        })

        // Only the two buttons close it this way; back can still cancel, because setCancelable is
        // not changed here.
        setCanceledOnTouchOutside(false)
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    interface KeyListener {
        fun onDone(keyId: Int)
        fun onClose(keyId: Int)
    }
}
