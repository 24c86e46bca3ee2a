/*
 * Builds a bottom-anchored dialog from a layout that holds a title view, an item container and a
 * cancel row. builder() must run first: it creates the dialog and finds the views that setTitle,
 * setCancelable and addSheetItem later reach through lateinit fields. Each added item is inflated
 * into the container. A click on an item dismisses the dialog and then reports the item's position
 * to that item's own listener. show() only displays what has been built so far.
 */
package com.zendeto.app.oil.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zendeto.app.oil.R

/**
 * Bottom action sheet: an optional title, the items in the order added and a cancel row.
 * Usage: ActionSheetDialog(ctx).builder().setTitle(..).addSheetItem(..).show().
 */
class ActionSheetDialog(private val context: Context) {

    /**
     * Each constant holds a colour string that addSheetItem passes to Color.parseColor, so it must
     * stay in a form that parser accepts, such as #RRGGBB.
     */
    enum class SheetItemColor(val color: String) {
        Blue("#037BFF")
    }

    fun interface OnSheetItemClickListener {
        /** [which] counts the items from 1 in the order they were added. */
        fun onClick(which: Int)
    }

    private lateinit var dialog: Dialog
    private lateinit var titleTv: TextView
    private lateinit var contentLayout: LinearLayout
    /**
     * Source of the which numbers; builder() does not reset it, so numbering on one instance
     * carries on across builder() calls.
     */
    private var itemCount = 0

    fun builder(): ActionSheetDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.action_sheet_dialog, null)
        titleTv = view.findViewById(R.id.sheetTitleTv)
        contentLayout = view.findViewById(R.id.sheetContentLayout)
        // The cancel lambda reads dialog only when clicked, which is after the assignment just
        // below, so the lateinit field is set by then.
        view.findViewById<View>(R.id.sheetCancelTv).setOnClickListener { dialog.dismiss() }
        dialog = Dialog(context, R.style.BottomDialog)
        dialog.setContentView(view)
        // The window may be null; when present it is pinned to the bottom and stretched to full
        // width, with its height following the content.
        dialog.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return this
    }

    fun setTitle(title: String): ActionSheetDialog {
        titleTv.text = title
        titleTv.visibility = View.VISIBLE
        return this
    }

    fun setCancelable(cancel: Boolean): ActionSheetDialog {
        dialog.setCancelable(cancel)
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    fun addSheetItem(text: String, color: SheetItemColor, listener: OnSheetItemClickListener): ActionSheetDialog {
        // Pre-increment taken per item: the first item added gets 1, the third gets 3, and each
        // click lambda keeps its own copy.
        val which = ++itemCount
        val item = LayoutInflater.from(context).inflate(R.layout.action_sheet_item, contentLayout, false) as TextView
        item.text = text
        item.setTextColor(Color.parseColor(color.color))
        item.setOnClickListener {
            // The sheet is dismissed before the listener runs, so the listener sees it already
            // closed.
            dialog.dismiss()
            listener.onClick(which)
        }
        contentLayout.addView(item)
        return this
    }

    fun show() {
        dialog.show()
    }
}
