/*
 * Lets the user choose or type a top-up amount for the card described by the GASBean passed in the
 * launching intent, then hands the amount to RechargeActivity. onCreate reads that bean, builds
 * reqPayMoney, sets up a three-column grid and requests the preset amount list; on success the
 * list fills the grid through setOilMoney, with 500/1000/1500 used when none arrive. Tapping a
 * cell toggles its selection, writes its amount into etAmount and lists its gifts, and edits to
 * etAmount are debounced before coupons are fetched for that amount. commit validates etAmount,
 * and startRecharge forwards the saved amount-list response together with reqPayMoney.
 */
package com.zendeto.app.oil.recharge

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.zendeto.app.oil.GlideRequestOptions
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.GASBean
import com.zendeto.app.oil.data.rec.PromptAmtListBean
import com.zendeto.app.oil.data.rec.RespRechargeAmountList
import com.zendeto.app.oil.data.rec.RespRechargeCouponBean
import com.zendeto.app.oil.data.req.ReqPayMoney
import com.zendeto.app.oil.data.req.ReqRechargeAmountListBean
import com.zendeto.app.oil.data.req.ReqRechargeCouponListBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.BaseFragmentActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_enter_money.*
import kotlinx.android.synthetic.main.enter_money_gift_item_layout.view.*

class EnterMoneyActivity : BaseActivity() {

    // Only read by setItemLayoutParams; nothing shown here changes it from 0, so cells are laid
    // out without a gap.
    private var DIVIDER_HEIGHT: Int = 0
    // Set when a grid cell is selected and cleared when that cell is tapped again.
    private var isSelect = false
    private lateinit var gasBean: GASBean
    // Built in initGrid; setOilMoney replaces its data and commit reads it.
    private var pullRefreshAdapter: BaseQuickAdapter<GridBean, BaseViewHolder>? = null
    // Starts as an empty response and is only replaced by a successful amount-list request.
    private var respRechargeAmountList = RespRechargeAmountList()
    // Created in onCreate from the stored customer id and the card's customerId; commit fills in
    // its amount fields before startRecharge passes it on.
    private lateinit var reqPayMoney: ReqPayMoney
    // Created while the activity is constructed on the main thread, so delayRun executes on the UI
    // thread and may touch views directly.
    private var handler: Handler = Handler()
    private var editString = ""

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_money)
        setCommTitle("油卡充值")
        // The launching intent must carry a GASBean under "data", as startEnterMoneyActivity does;
        // if the extra is missing, the cast to a non-null type throws here.
        gasBean = intent.getSerializableExtra("data") as GASBean
        reqPayMoney = ReqPayMoney(SpManager.getInstance().userPreferences.customerId, gasBean.customerId)
        initGrid()
        // A null customerId is sent as an empty string by reqEnterMoneyList.
        reqEnterMoneyList(gasBean?.customerId)

        // A bean that is not expanded shows only the name row. Otherwise the full card view is
        // shown, with a logo, a formatted account number and the cross-company mark.
        if (!gasBean!!.isExpand) {
            nameLayout.visibility = LinearLayout.VISIBLE
            oilCardItem.visibility = View.GONE
            nameTv.text = gasBean!!.fullName
        } else {
            nameLayout.visibility = LinearLayout.GONE
            oilCardItem.visibility = View.VISIBLE
            cl_item_bg.setBackgroundResource(R.mipmap.oilcard_personal_bg)
            enterpriseIconLayout.visibility = LinearLayout.INVISIBLE
            oilCompanyNameTv.text = gasBean!!.fullName
            oilCardNumTv.setSpacing(2f)
            // The account number is regrouped by Util.formatBankCardNum, and trailing or leading
            // spaces are trimmed before display.
            oilCardNumTv.text = Util.formatBankCardNum(gasBean!!.userAccno).trim().toString()
            if (!TextUtils.isEmpty(gasBean!!.logo)) {
                Glide.with(applicationContext).load("https://static.example" + gasBean!!.logo).apply(GlideRequestOptions.gasOptions).into(gasLogoIv)
            } else {
                gasLogoIv.setImageResource(R.mipmap.default_logo)
            }
            // Only jumpLevel "2" shows crossCompanyIv. Every other value uses INVISIBLE, which
            // keeps the icon's space in the layout.
            when (gasBean.jumpLevel) {
                "1" -> crossCompanyIv.visibility = View.INVISIBLE
                "2" -> crossCompanyIv.visibility = View.VISIBLE
                else -> crossCompanyIv.visibility = View.INVISIBLE
            }
        }

        etAmount.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Cancelling the pending run before posting a new one debounces typing. For
                // example, typing "1", "0", "0" less than 1.5 s apart leads to a single coupon
                // request, for "100", 1.5 s after the last key. Programmatic setText from the grid
                // also passes through here.
                if (delayRun != null) {
                    handler.removeCallbacks(delayRun)
                }
                editString = s.toString()
                handler.postDelayed(delayRun, 1500)
            }
        })
    }


    // Initialised with the activity, so it is already set when the first text change posts it. It
    // reads etAmount at the moment it runs, not the text captured in editString.
    private var delayRun: Runnable? = Runnable {
        // Text that does not parse as a number counts as 0. So "", "0" and "abc" all take the
        // reset branch below, and only a non-zero number triggers a coupon request.
        if (!TextUtils.isEmpty(etAmount.text.toString()) && (etAmount.text.toString().toDoubleOrNull() ?: 0.toDouble()) != 0.toDouble()) {
            // Because selecting a grid cell writes into etAmount, this request also fires 1.5 s
            // after a selection, and its result replaces the gift rows that change2SelectStyle
            // added.
            RetrofitClientProxy.getInstance().reqRechargeCouponList(ReqRechargeCouponListBean(gasBean.customerId, etAmount.text.toString()), object : WebDataSubscriber<RespRechargeCouponBean>() {
                
                override fun onSuccess(t: ResponseBean?, w: RespRechargeCouponBean?) {
                    if (w != null) {
                        // Old gift rows are removed before the new ones are added, so repeated
                        // responses do not pile up rows.
                        giftItemGroup.removeAllViewsInLayout()
                        w.giftlist?.let {
                            it.forEach {
                                val itemView = layoutInflater.inflate(R.layout.enter_money_gift_item_layout, null)
                                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                itemView.reduceTv?.text = it.coupon_name
                                var title = ""
                                // Coupon types 1, 2 and 3 map to three fixed labels. Any other
                                // type leaves the title empty, so the row shows only " * N" with
                                // its count suffix.
                                if (it.coupon_type == "1") {
                                    title = "立减券"
                                } else if (it.coupon_type == "2") {
                                    title = "满减券"
                                } else if (it.coupon_type == "3") {
                                    title = "折扣券"
                                }
                                itemView?.findViewById<TextView>(com.cyvebex.app.oil.R.id.countTv)?.text = "$title * ${it.coupon_num}张"
                                giftItemGroup.addView(itemView, params)
                            }
                        }
                        // The gift section is shown only when the server returned at least one
                        // coupon.
                        if (w.giftlist.isEmpty()) {
                            oilGiftLayout.visibility = View.GONE
                        } else {
                            oilGiftLayout.visibility = View.VISIBLE
                        }
                    }
                }

                // On failure the error is toasted, and the gift rows from the previous amount stay
                // on screen.
                override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                    toastShort(e?.errorMessage)
                }

            })
        } else {
            // For an empty or zero amount the gift section is hidden and cleared.
            oilGiftLayout.visibility = LinearLayout.GONE
            giftItemGroup.removeAllViewsInLayout()
            // Rebuilding the grid from the saved preset list creates fresh, unchecked cells, so
            // any selection is dropped.
            setOilMoney(promptAmtList)
        }
    }
   
    private val SPAN_COUNT = 3

    // Filled once from the amount-list response, so the grid can be rebuilt after the amount is
    // cleared.
    val promptAmtList = ArrayList<PromptAmtListBean>()

    // Fallback preset amounts, used when the server supplies none. Their gift_amt is empty, so no
    // gift text is shown for them.
    private fun initData(mDatas: ArrayList<GridBean>) {
        mDatas.clear()
        mDatas.add(GridBean("500", ""))
        mDatas.add(GridBean("1000", ""))
        mDatas.add(GridBean("1500", ""))
    }

    private fun initGrid() {
        // SPAN_COUNT sets both the column count here and the cell width computed in
        // setItemLayoutParams.
        gridRecyclerView.layoutManager = GridLayoutManager(this, SPAN_COUNT)
        pullRefreshAdapter = object : BaseQuickAdapter<GridBean, BaseViewHolder>(R.layout.enter_money_gridview_item, ArrayList()) {
            override fun convert(helper: BaseViewHolder?, item: GridBean?) {
                helper?.setText(R.id.selectMoneyTv, "${item?.recharge_amt}")
                // setOilMoney never fills gift_amt, so for every cell built in this activity the
                // gift line is hidden.
                if (!TextUtils.isEmpty(item?.gift_amt)) {
                    helper?.setText(R.id.giftMoneyTv, "赠券:${item?.gift_amt}元")
                    helper?.getView<TextView>(R.id.giftMoneyTv)?.visibility = View.VISIBLE
                } else {
                    helper?.getView<TextView>(R.id.giftMoneyTv)?.visibility = View.GONE
                }
                // backgroundColor holds a drawable resource id, not a colour value; textColor is a
                // real colour int.
                helper?.setBackgroundRes(R.id.moneySelectLayout, item!!.backgroundColor)
                helper?.setTextColor(R.id.selectMoneyTv, item!!.textColor)
                // White text marks the selected cell, so its hint and gift lines turn white too.
                // Unselected cells use grey.
                if (item?.textColor == Color.WHITE) {
                    helper?.setTextColor(R.id.selectMoneyHintYTv, Color.WHITE)
                    helper?.setTextColor(R.id.giftMoneyTv, Color.WHITE)
                } else {
                    helper?.setTextColor(R.id.selectMoneyHintYTv, 0xFF999999.toInt())
                    helper?.setTextColor(R.id.giftMoneyTv, 0xFF999999.toInt())
                }
            }

            // Each cell is inflated with its parent and then given a width equal to one third of
            // the screen before it is bound.
            override fun getItemView(layoutResId: Int, parent: ViewGroup): View {
                val view = mLayoutInflater.inflate(layoutResId, parent, false)
                setItemLayoutParams(view)
                return view
            }
        }
        pullRefreshAdapter?.setEnableLoadMore(false)
        pullRefreshAdapter?.setOnItemClickListener { adapter, view, position ->
            if (adapter.getItem(position) == null) return@setOnItemClickListener
            val bean = adapter.getItem(position) as GridBean
            // The old state is captured before every cell is reset. Tapping the already-selected
            // cell therefore ends up unselected, which makes each tap a toggle.
            val checkFlag = bean.isChecked
            for (checkBean in adapter.data as ArrayList<GridBean>) {
                checkBean.isChecked = false
                checkBean.textColor = 0xFF333333.toInt()
                checkBean.backgroundColor = R.mipmap.small_btn_normal
            }
            bean.isChecked = !checkFlag
            giftItemGroup.removeAllViewsInLayout()
            // The amount comes from the cell's reduce.least_cost, or from recharge_amt when that
            // is empty. For server cells both hold the same value.
            if (bean.isChecked) {
                isSelect = true
                if (TextUtils.isEmpty(bean.reduce.least_cost)) {
                    etAmount.setText("${bean.recharge_amt}")
                } else {
                    etAmount.setText("${bean.reduce.least_cost}")
                }
                change2SelectStyle(bean)
            } else {
                // Deselecting hides the gift section but leaves the typed amount in etAmount.
                isSelect = false
                oilGiftLayout.visibility = LinearLayout.GONE
                if (editMoneyLayout.visibility == LinearLayout.VISIBLE) {
                    moneyTv.setText("")
                }
            }
            // This redraws every cell, so the reset colours and the new selected style appear
            // together.
            adapter?.notifyDataSetChanged()
        }
        gridRecyclerView.adapter = pullRefreshAdapter
    }

    // The caller has already cleared giftItemGroup, so the rows added here are the only gift rows
    // until a coupon response replaces them.
    private fun change2SelectStyle(bean: GridBean) {
        bean.isChecked = bean.isChecked
        bean.textColor = Color.WHITE
        bean.backgroundColor = R.mipmap.small_btn_select
        bean.reduce.gift_list?.let {
            it.forEach {
                giftBean ->
                val itemView = layoutInflater.inflate(R.layout.enter_money_gift_item_layout, null)
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                itemView?.reduceTv?.text = giftBean.coupon_name
                var title = ""
                if (giftBean.coupon_type == "1") {
                    title = "立减券"
                } else if (giftBean.coupon_type == "2") {
                    title = "满减券"
                } else if (giftBean.coupon_type == "3") {
                    title = "折扣券"
                }
                itemView?.findViewById<TextView>(com.cyvebex.app.oil.R.id.countTv)?.text = "$title * ${giftBean.coupon_num}张"
                giftItemGroup.addView(itemView, params)
            }
        }
        // The gift section is visible only when this preset carries at least one gift.
        if (bean.reduce.gift_list.isEmpty()) {
            oilGiftLayout.visibility = View.GONE
        } else {
            oilGiftLayout.visibility = View.VISIBLE
        }

        // moneyTv mirrors the chosen amount only while editMoneyLayout is showing.
        if (editMoneyLayout.visibility == LinearLayout.VISIBLE) {
            moneyTv.setText("" + bean.recharge_amt)
        }
    }

    // If there is no window manager, the metrics stay zeroed and 0 is returned.
    // setItemLayoutParams then falls back to WRAP_CONTENT.
    private fun displayWidth(): Int {
        val dm = DisplayMetrics()
        this.windowManager?.defaultDisplay?.getMetrics(dm)
        return dm.widthPixels
    }

    private fun setItemLayoutParams(rootLayout: View?) {

        var screenWidth = displayWidth()
        // For example, a screen width of 1080 px with a divider height of 0 gives (1080 − 0 × 2) /
        // 3 = 360 px per cell.
        var width = (screenWidth - DIVIDER_HEIGHT * (SPAN_COUNT - 1)) / SPAN_COUNT
        if (width <= 0) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        val layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (rootLayout is ViewGroup) {
            rootLayout.layoutParams = layoutParams
        }
    }

    // This is a click handler, so it takes the clicked view. It validates the text currently in
    // etAmount, not the grid selection.
    fun commit(view: View) {
        var amount = ""
        for (bean in (pullRefreshAdapter?.data as ArrayList<GridBean>)) {
            bean.isChecked
        }
        amount = etAmount.text.toString()
        if (TextUtils.isEmpty(amount)) {
            toastShort("金额不能为空")
        } else if ((amount.toDoubleOrNull() ?: 0.toDouble()) < 1) {
            toastShort("金额不能小于1元")
        } else {
            reqPayMoney.transInAmount = amount
            reqPayMoney.amount = amount
            startRecharge()
        }
    }

    // respRechargeAmountList is replaced only when reqEnterMoneyList succeeds; until then it has no pay channels.
    private fun startRecharge() {
        // Both values are passed as extras under these keys, so the receiving screen must read the
        // same keys.
        val intent = Intent(this, RechargeActivity::class.java)
        intent.putExtra("rechargeBean", respRechargeAmountList);
        intent.putExtra("reqPayMoney", reqPayMoney);
        startActivity(intent)
    }

    // A progress dialog is shown here, and each of the two callbacks dismisses it.
    private fun reqEnterMoneyList(gasId: String?) {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqRechargeAmountList(ReqRechargeAmountListBean(gasId ?: ""), object : WebDataSubscriber<RespRechargeAmountList>() {
            
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }

            override fun onSuccess(t: ResponseBean?, w: RespRechargeAmountList?) {
                dismissNetworkDialog()
                // The response is kept only when it is non-null, so startRecharge may still
                // forward the initial empty object.
                w?.apply { respRechargeAmountList = this }
                // This list is appended to and never cleared, so it relies on this request running
                // once per activity.
                w?.promptAmtList?.let { promptAmtList.addAll(it) }
                // A null or empty list makes setOilMoney fall back to the three default amounts.
                setOilMoney(w?.promptAmtList)
            }

        })
    }

    // The grid cell model. isChecked, backgroundColor and textColor hold the mutable display state
    // that convert renders, and reduce keeps the server preset that the cell came from.
    data class GridBean(var recharge_amt: String = "", var gift_amt: String = "", var isChecked: Boolean = false, @DrawableRes var backgroundColor: Int = R.mipmap.small_btn_normal, @ColorInt var textColor: Int = 0xFF333333.toInt()
                        , var reduce: PromptAmtListBean = PromptAmtListBean())

    // Called after the amount list loads and again whenever the debounced input is empty or zero.
    fun setOilMoney(listBean: ArrayList<PromptAmtListBean>?) {
        var mDatas = ArrayList<GridBean>()
        if (listBean == null || listBean.isEmpty()) {
            initData(mDatas)
        } else {
            listBean.forEach {
                // Each cell is labelled with the preset's least_cost and keeps the whole preset,
                // so its gifts can be listed when it is selected.
                val rechargeBean = GridBean("${it.least_cost}", reduce = it)
                mDatas.add(rechargeBean)
            }
        }
        /**
         * replaceData swaps in the new cells, so any earlier selection is discarded.
         */
        pullRefreshAdapter?.replaceData(mDatas)
    }

    companion object {
        fun startEnterMoneyActivity(context: Context, gasBean: GASBean) {
            // The screen opens only for a user whose status check passes and when the context is
            // an Activity. Otherwise the branch below may show an alert with the status text.
            if (SpManager.getInstance().userPreferences.checkUserStatus() && context is Activity) {
                var intent = Intent(context, EnterMoneyActivity::class.java)
                intent.putExtra("data", gasBean)
                context.startActivity(intent)
            } else { //停用状态
                // The alert is shown only for the two base activity types. With any other context
                // the call does nothing.
                if (context is BaseActivity) {
                    context.dialogHelper.alert("温馨提示", "您的账户正处于${SpManager.getInstance().userPreferences.userStatusStr},不能使用该项服务！", "知道了", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, "", null)
                } else if (context is BaseFragmentActivity) {
                    context.dialogHelper.alert("温馨提示", "您的账户正处于${SpManager.getInstance().userPreferences.userStatusStr},不能使用该项服务！", "知道了", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, "", null)
                }
            }
        }
    }

    // On ACTION_DOWN the keyboard is hidden when the touch lands outside the focused EditText, and
    // normal dispatch then continues. Other actions go to the window first, then to onTouchEvent.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val v = getCurrentFocus()
            if (isShouldHideInput(v, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // isShouldHideInput returns true only for a non-null focused view, so this
                // dereference is reached only with a view present.
                imm?.hideSoftInputFromWindow(v!!.getWindowToken(), 0)
            }
            return super.dispatchTouchEvent(ev)
        }
        if (window.superDispatchTouchEvent(ev)) {
            return true
        }
        return onTouchEvent(ev)
    }

    // The focused field's window bounds are compared with the touch position, using the same
    // window coordinates.
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // The inequalities are strict, so a touch exactly on the field's edge counts as
            // outside and hides the keyboard. Focus on a view that is not an EditText never hides
            // it.
            return if (event.x > left && event.x < right
                    && event.y > top && event.y < bottom) {
                false
            } else true
        }
        return false
    }
}
