/*
 * Shows a signed-in user's personal page: nickname, phone and amounts fetched from the server, a
 * six-tile shortcut grid and a message badge, with pull-to-refresh. lazyLoad starts both network
 * requests while the fragment is visible. userInfo fills the views and caches the response, the
 * total amount and the bank logo in fields that checkRealName reads later; stopRefreshing
 * re-enables the swipe layout after success or error. checkMsg edits the grid adapter's own list,
 * so initGridView, run from onViewCreated, must have set that adapter first. Tile clicks are
 * dispatched by position, so the list order in initGridView and the when branches must stay in
 * step.
 */
package com.zendeto.app.oil.personal

import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.zendeto.app.oil.R
import com.zendeto.app.oil.account.IIAccountActivity
import com.zendeto.app.oil.account.MyAccountActivity
import com.zendeto.app.oil.bill.BillListActivity
import com.zendeto.app.oil.data.rec.MsgListBean
import com.zendeto.app.oil.data.rec.RespUserInfoBean
import com.zendeto.app.oil.data.req.ReqMsgListBean
import com.zendeto.app.oil.data.req.ReqUserIdBean
import com.zendeto.app.oil.home.GridBean
import com.zendeto.app.oil.message.MessageTypeActivity
import com.zendeto.app.oil.pay.BankCardActivity
import com.zendeto.app.oil.personal.about.AboutActivity
import com.zendeto.app.oil.personal.gift.GiftListActivity
import com.zendeto.app.oil.personal.gift.GiftListFragmentActivity
import com.zendeto.app.oil.personal.info.PersonalCodeActivity
import com.zendeto.app.oil.personal.info.PersonalInfoActivity
import com.zendeto.app.oil.recharge.RechargeFragmentActivity
import com.zendeto.app.oil.share.ShareWebActivity
import com.zendeto.framework.app.base.BaseFragment
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.ui.DialogHelper
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_personal.*
import kotlinx.android.synthetic.main.fragment_personal.view.*

class PersonalFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_personal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A pull only reloads user info, not the message badge. Disabling the layout blocks a
        // second pull while the request is in flight, and stopRefreshing turns it back on.
        swipeLayout.setOnRefreshListener {
            view.swipeLayout.isEnabled = false
            userInfo()//刷新用户信息
        }
        //刷新进度条颜色
        swipeLayout.setColorSchemeColors(Color.parseColor("#EE4035"))
        //初始化GridView内容
        initGridView()
        userImgIv.setOnClickListener {
            startActivity(PersonalInfoActivity::class.java)
        }
        messageCenter.setOnClickListener { startActivity(AboutActivity::class.java) }
        messagePrompt.setOnClickListener { startActivity(MessageTypeActivity::class.java) }
        ivQRCode.setOnClickListener {
            startActivity(PersonalCodeActivity::class.java)
        }
        // Both card entries pass a cardType and a title string as extras. Gift cards go to
        // GiftListActivity and coupons to GiftListFragmentActivity.
        llGiftCard.setOnClickListener { startActivity(Intent(activity, GiftListActivity::class.java).also {
            it.putExtra("cardType", "1")
            it.putExtra("title", "礼品卡")
        }) }
        llDisCoupon.setOnClickListener { startActivity(Intent(activity, GiftListFragmentActivity::class.java).also {
            it.putExtra("cardType", "3")
            it.putExtra("title", "优惠券")
        }) }
        llMyAccount.setOnClickListener { startActivity(MyAccountActivity::class.java) } //我的账户
    }

    override fun onResume() {
        super.onResume()
    }

    override fun lazyLoad() {
        if (SpManager.getInstance().userPreferences.isMoneyChange) {
            isFirstLoad = true
        }
        isFirstLoad = true
        // This only runs while the fragment is visible. isFirstLoad and the stored isMoneyChange
        // flag are cleared before both requests start, and the two requests run independently with
        // no ordering between their callbacks.
        if (isVisible && isFirstLoad) {
            isFirstLoad = false
            //正在刷新时禁止启用
            view!!.swipeLayout.isEnabled = false
            SpManager.getInstance().userPreferences.isMoneyChange = false
            userInfo()
            checkMsg()
        }
    }

    private fun checkMsg() {
        RetrofitClientProxy.getInstance().reqMsgList(ReqMsgListBean(SpManager.getInstance().userPreferences.loginId, 2, 1, 1),
                object : WebDataSubscriber<MsgListBean>() {
                    override fun onSuccess(t: ResponseBean?, w: MsgListBean?) {
                        val gridBeans: List<GridBean>
                        // No messages clears every tile's red dot and restores the plain message
                        // icon. Otherwise only the tile whose icon is vip_msg_center gets a dot, and the
                        // message icon shows its prompt form.
                        if (w?.returnData == null || w.returnData.isEmpty()) {
                            // The cast matches the adapter built in initGridView. The beans are
                            // changed in place in the adapter's own list.
                            gridBeans = (recyclerView.adapter as BaseQuickAdapter<GridBean, BaseViewHolder>).data
                            gridBeans.forEach {
                                it.redDot = false
                                messagePrompt.setImageResource(R.mipmap.members_the_message_icon)
                            }
                        } else {
                            gridBeans = (recyclerView.adapter as BaseQuickAdapter<GridBean, BaseViewHolder>).data
                            gridBeans.forEach {
                                if(R.mipmap.vip_msg_center == it.resId){
                                    it.redDot = true
                                }
                                messagePrompt.setImageResource(R.mipmap.members_the_message_prompt_icon)
                            }
                        }
                        (recyclerView.adapter as BaseQuickAdapter<GridBean, BaseViewHolder>).replaceData(gridBeans)
                    }

                    // A failed request leaves the badge and the red dots as they were.
                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                    }
                })
    }
    private fun setHeaderImg(iv: ImageView) {
        // Base64 decoding and bitmap decoding run off the main thread. Only setImageBitmap is
        // posted back to the main looper, because views must be touched there.
        Thread(Runnable {
            val tempStr = SpManager.getInstance().userPreferences.userHeaderImg//用户头像图片
            // An empty stored string leaves the current image unchanged. If decoding throws, the
            // error is swallowed and the image is also left unchanged.
            if (!TextUtils.isEmpty(tempStr)) {
                try {
                    val bitmapArray: ByteArray = Base64.decode(tempStr, Base64.DEFAULT)
                    val imgBtm = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
                    Handler(Looper.getMainLooper()).post { iv.setImageBitmap(imgBtm) }
                } catch (e: Exception) {
                }
            }
        }).start()
    }
    // These three fields stay null or empty until userInfo succeeds, and are overwritten on every
    // later success.
    private var respUserInfoBean: RespUserInfoBean? = null
    private var totalAmount = "" //激活金
    private var bankLogo = "" //银行卡logo
    /**
     * 用户信息
     */
    private fun userInfo() {
        RetrofitClientProxy.getInstance().reqUserInfo(ReqUserIdBean(userId = SpManager.getInstance().userPreferences.customerId),
                object : WebDataSubscriber<RespUserInfoBean>() {
                    override fun onSuccess(t: ResponseBean?, w: RespUserInfoBean?) {
                        // The swipe layout is restored before the views are filled, so it comes
                        // back even if a later line throws.
                        stopRefreshing()
                        UserInfoHelper.saveUserInfo(w)
                        // A blank nickname shows the placeholder text and does not overwrite the
                        // nickname already stored in preferences.
                        if (TextUtils.isEmpty(w?.nikeName)) {
                            userNameTv.text = "未设置"
                        } else {
                            userNameTv.text = w?.nikeName
                            SpManager.getInstance().userPreferences.nickName = w?.nikeName
                        }
                        // Despite the view's name, this shows the stored phone number passed
                        // through Util.hintPhone.
                        lastLoginTimeTv.text = Util.hintPhone(SpManager.getInstance().userPreferences.phoneNum)
                        SpManager.getInstance().userPreferences.totalAmount = w?.totalAmt
                        // If totalAmt is null, moneyStr keeps its previous value, which starts as
                        // "--/--", and that value is what amtTotalTv displays.
                        if (w?.totalAmt?.toLong() != null) {
                            moneyStr = Util.formatFen2Yuan((w?.totalAmt))
                        }
                        // rechargeStr and giftAmtStr are built from the formatted amounts with a
                        // unit suffix; the gift string also gets a currency prefix.
                        rechargeStr = "${Util.formatFen2Yuan(w?.rechargeAmt)} 元"
                        giftAmtStr = "¥${Util.formatFen2Yuan(w?.totalGiftAmt)} 元"
                        setHeaderImg(userImgIv)//设置用户头像
                        tvCouponCount.text = w?.giftTicketNum
                        tvGiftCount.text = w?.giftCardNum
                        amtTotalTv.text = moneyStr
                        respUserInfoBean = w
                        bankLogo = w?.bankLogo ?: ""
                        totalAmount = w?.totalAmt ?: ""
                    }

                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        stopRefreshing()
                    }
                })
    }

    /**
     * 停止刷新
     */
    fun stopRefreshing() {
        // The work is posted to the main thread so the method can be called from any callback.
        // swipeLayout can be null if the fragment's view is gone by the time the post runs, hence
        // the checks.
        Handler(Looper.getMainLooper()).post {
            swipeLayout?.isEnabled = true
            if (swipeLayout != null) {
                if (swipeLayout.isRefreshing) {
                    swipeLayout?.isRefreshing = false
                }
            }
        }
    }
    /**
     * 初始化GridView
     */
    private fun initGridView() {

        // Hex literals this large are Long in Kotlin, so toInt() keeps the low 32 bits as an
        // opaque ARGB Int (0xFF57B94A becomes a negative Int). The first three tiles have their
        // own colours and the last three share this one.
        val colorItem = 0xFF57B94A.toInt()
        val gridBeans = listOf(
                GridBean("邀请有礼", R.mipmap.members_the_invitation_icon, 0xFF4BB1D7.toInt()),
                GridBean("充值有礼", R.mipmap.members_top_up_icon, 0xFFF4A52F.toInt()),
                GridBean("联系客服", R.mipmap.members_customer_service_icon, 0xFFA982F7.toInt()),
                GridBean("电子账户", R.mipmap.members_account_icon,
                        colorItem),
                GridBean("账单", R.mipmap.members_bill_icon, colorItem),
                GridBean("加油卡", R.mipmap.members_card_icon, colorItem))

        // SPAN_COUNT is 3, so the six tiles lay out as two rows of three.
        recyclerView.layoutManager = GridLayoutManager(activity, SPAN_COUNT)
        val gridAdapter = object : BaseQuickAdapter<GridBean, BaseViewHolder>(R.layout.fragment_main_rc_header_gridview_item2, gridBeans) {
            override fun convert(vh: BaseViewHolder?, item: GridBean?) {
                //item填充
                vh?.setText(R.id.gridTextView, item?.title)
                item?.resId?.let { vh?.setImageResource(R.id.gridImageView, it) }
                // An unset dot uses GONE rather than INVISIBLE, so the hidden badge takes no
                // space.
                if (item?.redDot!!) {
                    vh?.getView<View?>(com.cyvebex.app.oil.R.id.redDotIv)?.visibility = View.VISIBLE
                } else {
                    vh?.getView<View?>(com.cyvebex.app.oil.R.id.redDotIv)?.visibility = View.GONE
                }
            }

            //代码控制GridView的layoutParams
            override fun getItemView(layoutResId: Int, parent: ViewGroup): View {
                // Every inflated tile gets the width computed in setItemLayoutParams instead of
                // the width in its layout file.
                val itemView = mLayoutInflater.inflate(layoutResId, parent, false)
                setItemLayoutParams(itemView)
                return itemView
            }
        }
        // The grid is a fixed list, so the load-more footer is turned off.
        gridAdapter.setEnableLoadMore(false)
        //监听
        gridAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                // Positions follow the gridBeans order. 0 opens a share web page whose query
                // carries the customerId, 1 opens recharge, 2 opens the service popup, 3 opens the
                // account check, 4 opens the bill list with empty filter extras, and 5 opens
                // oil-card recharge.
                when (i) {
                    0 -> {
                        ShareWebActivity.startShareWebActivity(activity!!, "https://app.example/app/invite/lottery?user_id=" + SpManager.getInstance().userPreferences.customerId)
                    }
                    1 -> {
                        RechargeFragmentActivity.startRechargeFragmentActivity(activity!!)
                    } //充值有礼
                    2 -> showPayPop()//联系客服
                    3 -> checkRealName()
                    4 -> {
                        val intent = Intent(activity, BillListActivity::class.java)
                        intent.putExtra("OilCrop", "")
                        intent.putExtra("AccType", "")
                        startActivity(intent)
                    }
                    5 -> RechargeFragmentActivity.startRechargeOilCard(activity!!)
                    else -> {
                    }
                }
            }
        }
        recyclerView.adapter = gridAdapter
    }

    // With the value 0, setItemLayoutParams subtracts no gap between columns.
    private var DIVIDER_HEIGHT = 0
    private val SPAN_COUNT = 3

    fun checkRealName() {
        // For users on the black list, the account page is replaced by a dialog. One button opens
        // BankCardActivity and the other just closes the dialog.
        if (SpManager.getInstance().userPreferences.isBlackList) {
            DialogHelper(activity)
                    .alert("温馨提示", "为了更好的为你提供相关服务 请添加银行卡！",
                            "去添加", DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        startActivity(BankCardActivity::class.java)
                    }, "跳过", DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    })
        }else{
            // Does nothing until userInfo() has succeeded, because respUserInfoBean, totalAmount
            // and bankLogo are only filled in there.
            val info = respUserInfoBean ?: return
            // The account screen receives the bank name and card number from the cached response,
            // plus the raw totalAmount and bankLogo strings saved by userInfo.
            val intent = Intent(activity, IIAccountActivity::class.java)
            intent.putExtra("bankName",info.bankName)
            intent.putExtra("bankId",info.bankCardno)
            intent.putExtra("totalAmount",totalAmount)
            intent.putExtra("bankLogo",bankLogo)
            startActivity(intent)
        }
    }
    // These hold the text built in userInfo and start as the "--/--" placeholder until a
    // successful response arrives.
    private var moneyStr = "--/--"
    private var rechargeExtraStr = "--/--"
    private var rechargeStr = "--/--"
    private var giftAmtStr = "--/--"
    private fun displayWidth(): Int {
        // If the fragment is detached, activity is null, the metrics stay unfilled and the width
        // comes back as 0.
        val wm = activity?.windowManager
        val outMetrics = DisplayMetrics()
        wm?.defaultDisplay?.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    private fun setItemLayoutParams(rootLayout: View) {
        val screenWidth = displayWidth()
        // Example: a width of 1080 gives (1080 - 0 × 2) / 3 = 360 px per tile. A width of 0 gives
        // 0, which falls back to WRAP_CONTENT below.
        var itemWidth = (screenWidth - DIVIDER_HEIGHT * (SPAN_COUNT - 1)) / SPAN_COUNT
        if (itemWidth <= 0) {
            itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        val layoutParams = ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        (rootLayout as? ViewGroup)?.layoutParams = layoutParams
    }
    var popupWindow: PopupWindow? = null
    fun showPayPop() {
        // Any popup that is still showing is dismissed first, so at most one is tracked in
        // popupWindow.
        if (popupWindow != null) {
            if (popupWindow!=null)
            popupWindow?.dismiss()
        }
        val contentView: View = LayoutInflater.from(activity).inflate(R.layout.service_pop, null, false)
        contentView.findViewById<TextView>(R.id.tvCall).setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
            startActivity(intent);
        }
        popupWindow = PopupWindow(contentView)
        popupWindow?.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // With a background drawable set and focusable true, the back key can close the popup.
        // Outside touches do not close it.
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow?.isOutsideTouchable = false
        popupWindow?.isTouchable = true
        popupWindow?.isFocusable = true
        val lp = activity!!.window.attributes
        // The activity window is dimmed to 40% alpha while the popup shows, and the dismiss
        // listener below restores it to 1.
        lp.alpha = 0.4f
        activity!!.window.attributes = lp
        popupWindow?.showAtLocation(activity!!.window.decorView, Gravity.CENTER, 0, 0)
        popupWindow?.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        popupWindow?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindow?.setOnDismissListener {
            val dismissLp = activity!!.window.attributes
            dismissLp.alpha = 1f
            activity!!.window.attributes = dismissLp
        }
    }

    // Dismissing here also runs the dismiss listener set in showPayPop, so the window alpha is
    // restored.
    private fun dismissPopupWindow() {
        if (popupWindow != null) {
            if (popupWindow!=null)
            popupWindow?.dismiss()
        }
    }
}
