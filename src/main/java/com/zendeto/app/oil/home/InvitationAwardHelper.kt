/*
 * Queues invitation award entries and shows them one at a time as centered full-width dialogs,
 * choosing one of three layouts by scopeType. addListAll replaces the queue with entries whose
 * status is "1" and starts the chain. Each dialog's dismiss listener calls startShowDialog again,
 * which pops the next entry, so dialogs appear in list order and never overlap. Once the queue
 * runs dry the context is released, and later calls show nothing.
 */
package com.zendeto.app.oil.home

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.InvitationAwardBean

class InvitationAwardHelper(activity: Context) {

    /**
     * Set to null when the queue empties. After that, startShowDialog returns at once, even after
     * a new addListAll.
     */
    var activity: Context? = activity

    /**
     * Pending entries, always taken from the front.
     */
    private var scopeList: ArrayList<InvitationAwardBean> = arrayListOf()

    /**
     * One slot per layout. Each show replaces the previous dialog of the same kind.
     */
    private var smallRewardDialog: Dialog? = null
    private var bigRewardDialog: Dialog? = null
    private var regRewardDialog: Dialog? = null

    fun addListAll(list: MutableList<InvitationAwardBean>) {
        // Locks the same monitor as the @Synchronized startShowDialog, so clearing, refilling and
        // starting cannot interleave with a dismiss-triggered pop.
        synchronized(this) {
            scopeList.clear()
            // Statuses "1", "0", "1" leave two entries queued.
            scopeList.addAll(list.filter { it.status == "1" })
            startShowDialog()
        }
    }

    @Synchronized
    fun startShowDialog() {
        // An empty queue or a missing context ends the chain.
        if (scopeList.isEmpty() || activity == null) {
            activity = null
            return
        }
        val invitationAwardBean = scopeList[0]
        // Removing by equality drops the first equal element, which is this front entry.
        scopeList.remove(invitationAwardBean)
        when (invitationAwardBean.scopeType) {
            "1" -> {
                showSmallReward(invitationAwardBean)
                // The next entry waits until this dialog is dismissed.
                return
            }
            "2" -> {
                showBigReward(invitationAwardBean)
                return
            }
            "3" -> {
                showRegReward(invitationAwardBean)
                return
            }
        }
        // An entry with any other scopeType, e.g. "4", is dropped and the next is tried at once.
        // Each consecutive such entry adds one recursion level.
        startShowDialog()
    }

    private fun showSmallReward(invitationAwardBean: InvitationAwardBean) {
        // The listener is detached first because cancel dismisses the old dialog. A still-attached
        // listener would pop and show an extra entry.
        smallRewardDialog?.setOnDismissListener(null)
        smallRewardDialog?.cancel()
        smallRewardDialog = Dialog(activity!!, R.style.BottomDialog)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_small_reward_layout, null)
        view.findViewById<View>(R.id.closeIv)?.setOnClickListener {
            smallRewardDialog?.dismiss()
        }
        // Dismissal by the close icon or by back advances the queue.
        smallRewardDialog?.setOnDismissListener {
            startShowDialog()
        }
        view.findViewById<TextView>(R.id.titleTv)?.text = invitationAwardBean.scopeTitle
        view.findViewById<TextView>(R.id.subTitleTv)?.text = invitationAwardBean.scopeSubTitle
        view.findViewById<TextView>(com.cyvebex.app.oil.R.id.amtTv)?.text = invitationAwardBean.amount
        view.findViewById<TextView>(com.cyvebex.app.oil.R.id.descriptionTv)?.text = invitationAwardBean.scopeName
        smallRewardDialog?.setContentView(view)
        // The layout params are read only after setContentView has attached the view. Until then
        // an inflated view with no parent has none.
        var layoutParams = view.layoutParams
        layoutParams.width = activity?.resources?.displayMetrics?.widthPixels!!
        view.layoutParams = layoutParams
        smallRewardDialog?.window?.setGravity(Gravity.CENTER)
        // Outside touches do not dismiss, so only the close icon or back moves to the next award.
        smallRewardDialog?.setCanceledOnTouchOutside(false)
        smallRewardDialog?.show()
    }


    private fun showBigReward(invitationAwardBean: InvitationAwardBean) {
        // The same detach-cancel-recreate steps as the small dialog, so replacing a dialog never
        // advances the queue.
        bigRewardDialog?.setOnDismissListener(null)
        bigRewardDialog?.cancel()
        bigRewardDialog = Dialog(activity!!, R.style.BottomDialog)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_big_reward_layout, null)
        view.findViewById<View>(R.id.closeIv)?.setOnClickListener {
            bigRewardDialog?.dismiss()
        }
        bigRewardDialog?.setOnDismissListener {
            startShowDialog()
        }
        view.findViewById<TextView>(R.id.titleTv)?.text = invitationAwardBean.scopeTitle
        view.findViewById<TextView>(R.id.subTitleTv)?.text = invitationAwardBean.scopeSubTitle
        view.findViewById<TextView>(com.cyvebex.app.oil.R.id.amtTv)?.text = invitationAwardBean.amount
        view.findViewById<TextView>(com.cyvebex.app.oil.R.id.descriptionTv)?.text = invitationAwardBean.scopeName
        bigRewardDialog?.setContentView(view)
        var layoutParams = view.layoutParams
        layoutParams.width = activity?.resources?.displayMetrics?.widthPixels!!
        view.layoutParams = layoutParams
        bigRewardDialog?.window?.setGravity(Gravity.CENTER)
        bigRewardDialog?.setCanceledOnTouchOutside(false)
        bigRewardDialog?.show()
    }


    private fun showRegReward(invitationAwardBean: InvitationAwardBean) {
        regRewardDialog?.setOnDismissListener(null)
        regRewardDialog?.cancel()
        regRewardDialog = Dialog(activity!!, R.style.BottomDialog)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_reg_reward_layout, null)
        view.findViewById<View>(R.id.closeIv)?.setOnClickListener {
            regRewardDialog?.dismiss()
        }
        regRewardDialog?.setOnDismissListener {
            startShowDialog()
        }
        // This layout fills no subtitle, unlike the other two.
        view.findViewById<TextView>(R.id.titleTv)?.text = invitationAwardBean.scopeTitle
        view.findViewById<TextView>(com.cyvebex.app.oil.R.id.amtTv)?.text = invitationAwardBean.amount
        view.findViewById<TextView>(com.cyvebex.app.oil.R.id.descriptionTv)?.text = invitationAwardBean.scopeName
        regRewardDialog?.setContentView(view)
        var layoutParams = view.layoutParams
        layoutParams.width = activity?.resources?.displayMetrics?.widthPixels!!
        view.layoutParams = layoutParams
        regRewardDialog?.window?.setGravity(Gravity.CENTER)
        regRewardDialog?.setCanceledOnTouchOutside(false)
        regRewardDialog?.show()
    }
}
