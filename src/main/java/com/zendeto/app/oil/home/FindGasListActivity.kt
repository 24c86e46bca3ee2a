/*
 * Shows a searchable list of gas stations across up to four pager tabs, each backed by its own
 * GasListFragment. A location fix stores the user's latitude and longitude as strings and hands
 * each fragment a serialized request. Submitting the search box opens a popup below the tab bar
 * and runs a keyword query through RetrofitClientProxy. If the response names an icon font, Glide
 * downloads it and it becomes a Typeface before the popup list is filled. The stored coordinates,
 * the selected tab and the single pending subscription are shared by the search, route and detail
 * handlers.
 */
package com.zendeto.app.oil.home

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RatingBar
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RouteSearch
import com.zendeto.app.oil.GlideRequestOptions
import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.NavigationBean
import com.zendeto.app.oil.data.rec.RespNavigationListBean
import com.zendeto.app.oil.data.req.ReqNavigationListBean
import com.zendeto.app.oil.navigation.AMapUtil
import com.zendeto.app.oil.navigation.RoutePlanActivity
import com.zendeto.app.oil.recharge.OilStationDetailActivity
import com.zendeto.framework.app.base.BaseFragmentActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_activity_find_gas_list.*

import rx.Subscription

@SuppressLint("CheckResult")
class FindGasListActivity: BaseFragmentActivity() {

    /**
     * Kept as fields so the location listener can give each one its request and the search can
     * read the first one's filter.
     */
    private val f1 = GasListFragment()
    private val f2 = GasListFragment()
    private val f3 = GasListFragment()
    private val f4 = GasListFragment()

     /**
      * Stays null when no font is supplied or loading fails; service icons then use the default
      * typeface of the inflated TextView.
      */
     var fontIconTypeface: Typeface? = null
     /**
      * Rebuilt on every showPopupWindow call; setSearchData only fills it while it is showing.
      */
     var popupWindow: PopupWindow? = null
     /**
      * The in-flight search request; doQueryGAS cancels it before starting a new one and onDestroy
      * cancels it too.
      */
     private var subscription: Subscription? = null
     /**
      * A non-empty value switches the screen to single-page mode and is forwarded only in f1's
      * request.
      */
     private var couponRange = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_activity_find_gas_list)
        setCommTitle("找油站")
        // The caller must always put the CouponRange extra, because a missing extra throws here;
        // an empty string keeps all four tabs.
        couponRange = intent.getStringExtra("CouponRange")!!
        // The listener is registered before location starts, so the first fix reaches it;
        // onDestroy removes it again.
        LocationHelper.setAMapLocationListener(locationListener)
        LocationHelper.startLocation(OilApplication.getInstance())

        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, listOf(f1, f2, f3, f4))
        // A limit of 4 keeps every page alive, so switching tabs never recreates a fragment or
        // reloads its list.
        viewPager.offscreenPageLimit = 4

        tabLayout.setupWithViewPager(viewPager)

        // In single-page mode the adapter is replaced by one holding only f1, and the tabs are
        // rebuilt so they match that single page.
        if (!TextUtils.isEmpty(couponRange)) {
            tabLayoutGroup.visibility = View.GONE
            viewPager.adapter = ViewPagerAdapter(supportFragmentManager, listOf(f1))
            viewPager.offscreenPageLimit = 1
            tabLayout.setupWithViewPager(viewPager)
        }

        // Indices with no tab, such as 1 to 3 in single-page mode, return null from getTabAt, so
        // the safe calls skip them. Tab 0 starts in the selected style, and the last tab hides its
        // hint line.
        for (index in 0..tabLayout.tabCount) {
            when (index) {
                0 -> {
                    val tabAt = tabLayout.getTabAt(0)
                    tabAt?.customView = addTabIcon("综合",true)
                }
                1 -> tabLayout.getTabAt(1)?.customView = addTabIcon("跨站交易",false)
                2 -> tabLayout.getTabAt(2)?.customView = addTabIcon("近期充值",false)
                3 -> {
                    tabLayout.getTabAt(3)?.customView = addTabIcon("距离最近",false)
                    tabLayout.getTabAt(3)?.customView?.findViewById<View>(R.id.hintLineView)?.visibility = View.GONE
                }
            }
        }

        // Added after the custom views exist, so each selection restyles views that are already
        // attached.
        tabLayout.addOnTabSelectedListener(tabSelectedListener)

        // Any of the four IME actions counts as a search. Empty trimmed input only resets the
        // label and returns false. Non-empty input opens the popup before querying, so
        // setSearchData finds it showing.
        searchEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when(actionId) {
                    EditorInfo.IME_ACTION_SEARCH,
                    EditorInfo.IME_ACTION_DONE,
                    EditorInfo.IME_ACTION_GO,
                    EditorInfo.IME_ACTION_SEND -> {

                            if (TextUtils.isEmpty(Util.trimAll(searchEt.text.toString()))) {
                                searchLabelTv.visibility = View.VISIBLE
                                searchLabelTv.text = ""
                                Util.hideKeyboard(searchEt)
                            } else {
                                searchLabelTv.visibility = View.VISIBLE
                                searchLabelTv.text = searchEt.text.toString()
                                Util.hideKeyboard(searchEt)
                                showPopupWindow()
                                 doQueryGAS(searchEt.text.toString())
                                return true
                            }
                    }
                }
                return false
            }
        })

        // Tapping the label hides it and brings back the keyboard so the text can be edited.
        searchLabelTv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                searchLabelTv.visibility = View.GONE
                Util.showKeyboard(searchEt)
            }
        })

        // Clears the field and resets the label as in an empty search; the popup and any pending
        // request are left as they are.
        clearInputIv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

               searchEt.setText("")
               if (TextUtils.isEmpty(Util.trimAll(searchEt.text.toString()))) {
                    searchLabelTv.visibility = View.VISIBLE
                    searchLabelTv.text = ""
                    Util.hideKeyboard(searchEt)
                }
            }
        })

    }

    /**
     * lx holds latitude and ly holds longitude, both as strings. They are empty until the first
     * successful fix, and the search and route handlers return early while either is empty.
     */
    var lx = ""
    var ly = ""

    /**
     * Only errorCode 0 counts as a fix. Any other code, or a null location, shows a toast built
     * from the code, which reads "null" for a null location.
     */
    private var locationListener: AMapLocationListener = object : AMapLocationListener {
        override fun onLocationChanged(location: AMapLocation?) {
            if (location != null && location.errorCode == 0) {
                lx= location.latitude.toString()
                ly= location.longitude.toString()
                // Each tab gets its own query filter once the position is known
                setArguments(f1, ReqNavigationListBean(lx, ly, "", "", "", "", "1", "", "", "", "", ArrayList(), "", "", couponRange))
                // The requests differ by position: f1 sets "1" at the seventh argument and carries
                // couponRange, f2 sets "1" at the eleventh, and f3 and f4 set "1" and "2" at the
                // tenth.
                setArguments(f2, ReqNavigationListBean(lx, ly, "", "", "", "", "", "", "", "", "1"))
                setArguments(f3, ReqNavigationListBean(lx, ly, "", "", "", "", "", "", "", "1"))
                setArguments(f4, ReqNavigationListBean(lx, ly, "", "", "", "", "", "", "", "2"))
            }else{
                toastShort("定位失败" + location?.errorCode)
            }
        }
    }

    /**
     * Stores the request under the key "data" as a Serializable and replaces any bundle set
     * earlier.
     */
    private fun setArguments(f: GasListFragment, respNav: ReqNavigationListBean) {
        val bundle = Bundle()
        bundle.putSerializable("data", respNav)
        f.arguments = bundle
    }

    /**
     * Unhooks the location and tab listeners and cancels the pending search before the base class
     * tears down.
     */
    override fun onDestroy() {
        LocationHelper.reAMapLocationListener(locationListener)
        searchEt.removeTextChangedListener(textWatcher)
        tabLayout.removeOnTabSelectedListener(tabSelectedListener)
        unSubscribed()
        super.onDestroy()
    }

    /**
     * Position of the last selected tab, starting at 0. It is nullable because the tab passed in
     * may be null, and doQueryGAS branches on it.
     */
    private var tabSelected: Int? = 0

    private val tabSelectedListener = object :TabLayout.OnTabSelectedListener{
        override fun onTabReselected(p0: TabLayout.Tab?) {

        }

        override fun onTabUnselected(p0: TabLayout.Tab?) {

        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tabSelected = tab?.position
            selectedTab(tab?.customView)
        }
    }

    /**
     * Sets every tab to unselected, then highlights the given view. A null view leaves all tabs
     * unselected, because setTabStyle only uses safe calls.
     */
    fun selectedTab(tab: View?) {
        for (index in 0..tabLayout.tabCount) {
            setTabStyle(tabLayout.getTabAt(index)?.customView,false)
        }
        setTabStyle(tab,true)
    }

    /**
     * Inflates with no parent so the view can become a tab's customView. Unselected tabs use
     * INVISIBLE rather than GONE, so the indicator keeps its space and the tab height does not
     * change on selection.
     */
    private fun addTabIcon(name: String,select: Boolean): View {
        val inflater = LayoutInflater.from(this)
        val newtab = inflater.inflate(R.layout.find_gas_list_tab_item, null)
        val titleTv = newtab?.findViewById<TextView>(R.id.tabItemTitleTv)
        titleTv?.text = name

        val indicator = newtab?.findViewById<View>(R.id.tabItemIndicatorView)

        if (select) {
            titleTv?.setTextColor(Color.parseColor("#FF5423"))
            indicator?.visibility = View.VISIBLE
        }else {
            titleTv?.setTextColor(Color.parseColor("#999999"))
            indicator?.visibility = View.INVISIBLE
        }

        return newtab
    }

    private fun setTabIcon(newtab: View?,name: String,select: Boolean): View? {
        val indicator = newtab?.findViewById<View>(R.id.tabItemIndicatorView)
        val titleTv = newtab?.findViewById<TextView>(R.id.tabItemTitleTv)
        titleTv?.text = name

        if (select) {
            titleTv?.setTextColor(Color.parseColor("#FF5423"))
            indicator?.visibility = View.VISIBLE
        }else {
            titleTv?.setTextColor(Color.parseColor("#999999"))
            indicator?.visibility = View.INVISIBLE
        }

        return newtab
    }

    /**
     * Applies the same selected or unselected colours and indicator as addTabIcon without touching
     * the title; a null view is passed through unchanged.
     */
    private fun setTabStyle(newtab: View?,select: Boolean): View? {
        val titleTv = newtab?.findViewById<TextView>(R.id.tabItemTitleTv)
        val indicator = newtab?.findViewById<View>(R.id.tabItemIndicatorView)

        if (select) {
            titleTv?.setTextColor(Color.parseColor("#FF5423"))
            indicator?.visibility = View.VISIBLE
        }else {
            titleTv?.setTextColor(Color.parseColor("#999999"))
            indicator?.visibility = View.INVISIBLE
        }

        return newtab
    }


    private val textWatcher = object : TextWatcher{
        override fun afterTextChanged(p0: Editable?) {
            val s = p0.toString()
            if (TextUtils.isEmpty(s)) {
                dismissPopupWindow()
            }else {
                showPopupWindow()
                doQueryGAS(s)
            }
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }
    }

    var Category: String = ""

    /**
     * Does nothing if no popup has been created yet.
     */
    private fun dismissPopupWindow() {
        popupWindow?.dismiss()
    }

    /**
     * Only unsubscribes a live subscription, so repeated calls are harmless.
     */
    private fun unSubscribed() {
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription!!.unsubscribe()
        }
    }

    /**
     * Returns silently until a location fix exists. On the first tab the search reuses category
     * and priceRange from f1's respNav, so both must already be set or the !! throws. Any other
     * tab, or a null selection, sends an empty category and an empty list. The keyword always goes
     * in the fourteenth argument.
     */
    private fun doQueryGAS(keyWords: String) {

        if (TextUtils.isEmpty(ly) || TextUtils.isEmpty(lx)) {
            return
        }

        var bean: ReqNavigationListBean? = null

        if (tabSelected != null) {
            if (tabSelected == 0) {
                val category = f1.respNav?.category!!
                val priceRange = f1.respNav?.priceRange!!
                bean = ReqNavigationListBean(lx, ly, "", "", "", "", "", "", "", category, "", priceRange, "", keyWords)
            }else {
                bean = ReqNavigationListBean(lx, ly, "", "", "", "", "", "", "", "", "", ArrayList(), "", keyWords)
            }
        }else {
            bean = ReqNavigationListBean(lx, ly, "", "", "", "", "", "", "", "", "", ArrayList(), "", keyWords)
        }

        // Any earlier search is cancelled first, so only the most recent request stays pending.
        unSubscribed()
        subscription = RetrofitClientProxy.getInstance().reqNavigationList(bean, object: WebDataSubscriber<RespNavigationListBean>(){

            // Both the font-loaded path and the load-failed path end in setSearchData, so the list
            // is filled either way. When a font exists it is set first, so the rows bind with it.
            override fun onSuccess(msg: ResponseBean?, w: RespNavigationListBean?) {


                if (!TextUtils.isEmpty(w?.iconUrl)) {
                    val simpleTarget = object : SimpleTarget<File>() {
                        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                            // A missing or zero-length file is not parsed, and the list is still
                            // filled.
                            if (resource.exists() && resource.length() > 0) {
                                try {
                                    fontIconTypeface = Typeface.createFromFile(resource)
                                } catch (e: Exception) {
                                    // Not a valid font file: delete it
                                    resource.delete()
                                }

                            }
                            setSearchData(w)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            setSearchData(w)
                        }
                    }

                    // iconUrl is treated as a path relative to a fixed host; asFile makes Glide
                    // hand back a local file rather than a decoded image.
                    Glide.with(this@FindGasListActivity).asFile().load("https://cdn.example" + w?.iconUrl)
                            .into(simpleTarget)

                }else {
                    setSearchData(w)
                }
            }

            // Errors only show a toast; the popup keeps whatever rows it already had.
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                toastShort(e?.errorMessage)
            }
        })
    }

    /**
     * Must run after showPopupWindow has created the popup, or the !! on isShowing throws. A null
     * listArr replaces the rows with an empty list. The cast satisfies the star-projected adapter
     * type.
     */
    fun setSearchData(w: RespNavigationListBean?) {
        if (popupWindow?.isShowing!!) {
            popupWindow?.contentView?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter.apply {
                if (this != null) {
                    if (this is BaseQuickAdapter<*,*>) {
                        this.replaceData((w?.listArr ?: ArrayList<NavigationBean>()) as MutableCollection<Nothing>)
                    }
                }
            }
        }
    }

    private fun showPopupWindow() {
        // Each call discards the old popup and builds a fresh view and adapter, so earlier results
        // never show in a new search.
        popupWindow?.dismiss()
        val view = LayoutInflater.from(this).inflate(R.layout.find_gas_list_search_layout, null, false)
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)!!
        initListData(recyclerView)
        popupWindow = PopupWindow(view)
        popupWindow?.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow?.height = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow?.isOutsideTouchable = true
        popupWindow?.isTouchable = true

        // Above API 23 the height is the screen height minus the tab bar's bottom edge. For
        // example, 1920 px minus 400 px gives 1520 px, so the popup fills exactly the space below
        // the tabs. Older versions keep MATCH_PARENT and drop down with no offset.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            val rect = Rect()
            tabLayout.getGlobalVisibleRect(rect)

            val h = tabLayout.resources.displayMetrics.heightPixels - rect.bottom
            popupWindow?.height = h
            popupWindow?.showAsDropDown(tabLayout)
        } else {
            popupWindow?.showAsDropDown(tabLayout, 0, 0)
        }
        popupWindow?.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        popupWindow?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    /**
     * Builds the popup's adapter. Because RecyclerView reuses rows, each bind first resets the
     * rating, gifts, discount, logo and service views before applying the item's values.
     */
    internal fun initListData(recyclerView: RecyclerView) {
        val adapter = object : BaseQuickAdapter<NavigationBean, BaseViewHolder>(R.layout.fragment_main_rc_nearby_item3, ArrayList()){
            override fun convert(helper: BaseViewHolder?, item: NavigationBean?) {

                helper?.setText(R.id.gasNameTv,item?.fullName)

                // A null range shows empty text.
                val distanceStr = item?.range?.let { AMapUtil.getFriendlyLength(it.toInt()) } ?: ""
                helper?.setText(R.id.distanceTv, distanceStr)

                val gasStarBar = helper?.getView<RatingBar>(R.id.gasStarBar1)
                // The rating resets to 0 and is only replaced when voteSum is a non-empty number.
                gasStarBar?.rating = 0f

                val gasScore = item?.voteSum
                if (!TextUtils.isEmpty(gasScore) && Util.isNumeric(gasScore)) {
                    gasStarBar?.rating = gasScore!!.toFloat()
                }

                val giftLayout = helper?.getView<ViewGroup>(R.id.giftLayout)
                val giftTv1 = helper?.getView<TextView>(R.id.giftTv1)
                val giftTv2 = helper?.getView<TextView>(R.id.giftTv2)

                // Gift views start hidden. With one coupon only the first text shows, and with two
                // or more both show. Only the first two coupon strings are used, so a third is
                // never displayed.
                giftLayout?.visibility = View.INVISIBLE
                giftTv1?.text = ""
                giftTv2?.text = ""
                giftTv1?.visibility = View.GONE
                giftTv2?.visibility = View.GONE

                val coupons = item?.coupon_Val
                if (coupons != null) {
                    if (coupons.isNotEmpty()) {
                        giftLayout?.visibility = View.VISIBLE
                    }

                    if (coupons.size == 1) {
                        giftTv1?.visibility = View.VISIBLE
                        giftTv2?.visibility = View.GONE
                    }
                    if (coupons.size >=2) {
                        giftTv1?.visibility = View.VISIBLE
                        giftTv2?.visibility = View.VISIBLE
                    }
                }
                item?.coupon_Val?.forEachIndexed { index, s ->
                    if (index == 0) {
                        giftTv1?.text = s
                    }else {
                        if (index == 1) {
                            giftTv2?.text = s
                        }
                    }
                }


                // The discount appears only when lessType is "1" and the formatted price is
                // non-empty. The suffix character is appended, then every character except the
                // last gets 13dp and the last gets 10dp. For "8.5" that is indices 0 to 2 at 13dp
                // and index 3 at 10dp.
                val discountTv = helper?.getView<TextView>(R.id.discountTv)
                val discountBgIv = helper?.getView<View>(R.id.discountBgIv)
                discountBgIv?.visibility = View.INVISIBLE
                discountTv?.visibility = View.INVISIBLE

                if (item?.lessType == "1") {
                    val lessVal = item?.less_Val
                    val price = lessVal?.price

                    val sprice: String = Util.formatDot(price,1)

                    discountTv?.text = sprice
                    if (!TextUtils.isEmpty(discountTv?.text)) {
                        discountTv?.visibility = View.VISIBLE
                        discountBgIv?.visibility = View.VISIBLE
                        val lastDot = sprice + "折"

                        val spannableString = SpannableString(lastDot)

                        spannableString.setSpan(AbsoluteSizeSpan(13, true), 0, lastDot.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableString.setSpan(AbsoluteSizeSpan(10, true), lastDot.length - 1, lastDot.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

                        discountTv?.text = spannableString
                        discountTv?.movementMethod = LinkMovementMethod.getInstance()

                    }

                }

                // The click handler is set again on every bind so it captures the current item.
                // The start point is (lx, ly), meaning (latitude, longitude), and the end is
                // (location_y, location_x), so the station's y value is used as latitude.
                // Non-numeric coordinates are caught and shown as a toast.
                helper?.getView<View>(R.id.routeClickLayout)?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {

                        if (!TextUtils.isEmpty(item?.location_x)) {
                            if (!TextUtils.isEmpty(item?.location_y)) {
                                if (TextUtils.isEmpty(lx) || TextUtils.isEmpty(ly)) {
                                    return
                                }

                                try {
                                    val start = LatLonPoint(lx.toDouble(), ly.toDouble())
                                    val end = LatLonPoint(item?.location_y!!.toDouble(), item?.location_x!!.toDouble())
                                    val data = RouteSearch.FromAndTo(start, end)

                                    val intent = Intent(this@FindGasListActivity, RoutePlanActivity::class.java)
                                    intent.putExtra("data", data)
                                    intent.putExtra("dataBean", item)
                                    startActivity(intent)
                                }catch (e: Exception) {
                                    toastShort("经纬度解析失败")
                                }
                            }

                        }
                    }
                })

                // An empty logo falls back to the default image, so a reused row never keeps the
                // previous station's logo.
                if (!TextUtils.isEmpty(item?.logo)) {
                    if (helper != null && helper?.getView<View>(R.id.gasLogoIv) != null) {

                        val builder = Glide.with(this@FindGasListActivity).load("https://cdn.example" + item?.logo).apply(GlideRequestOptions.gasOptions)

                        builder.into(helper?.getView<ImageView>(R.id.gasLogoIv)!!)
                    }

                }else {
                    helper?.getView<ImageView>(R.id.gasLogoIv)?.setImageResource(R.mipmap.default_logo)
                }

                // The service row is cleared on every bind. At most four icons are added, for
                // indices 0 to 3. A separator follows an icon only when more services remain and
                // the index is below 3, so six services give four icons and three separators, and
                // two services give two icons and one separator. With no services the row shows
                // the address instead.
                val otherServiceLayout = helper?.getView<ViewGroup>(R.id.otherServiceLayout)
                otherServiceLayout?.removeAllViewsInLayout()
                val addressTv = layoutInflater.inflate(R.layout.gas_address_tv_layout, null) as TextView

                if (item?.service != null && item.service.isNotEmpty()) {

                    helper?.setText(R.id.labelTv, "我们的服务：")

                    item.service.forEachIndexed { index, s ->

                        if (index > 3) {
                            return@forEachIndexed
                        }

                        val dotView = layoutInflater.inflate(R.layout.icon_font_line_tv_layout, null)

                        val fontTvItem = layoutInflater.inflate(R.layout.icon_font_tv_layout, null)

                        (fontTvItem as TextView).also {
                            if (fontIconTypeface != null) {
                                it.typeface = fontIconTypeface
                            }

                            // From API 24 the flagged overload of fromHtml is used; earlier
                            // versions only have the one-argument form. The service code is
                            // rendered as HTML with the icon typeface.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                it.text = Html.fromHtml(s.code, Html.FROM_HTML_MODE_LEGACY)
                            } else {
                                it.text = Html.fromHtml(s.code)
                            }
                        }

                        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)

                        otherServiceLayout?.addView(fontTvItem, params)
                        if (index < item.service.size -1) {
                            if (index < 3) {
                                val padding =LinearLayout.LayoutParams(Util.dip2px(this@FindGasListActivity, 1f), Util.dip2px(this@FindGasListActivity, 16f))
                                padding.marginStart = Util.dip2px(this@FindGasListActivity, 8f)
                                padding.marginEnd = Util.dip2px(this@FindGasListActivity, 8f)
                                otherServiceLayout?.addView(dotView,padding)
                            }
                        }
                    }
                }else {
                    helper?.setText(R.id.labelTv, "油站地址：")
                    addressTv.text = item?.location
                    otherServiceLayout?.addView(addressTv)
                }

            }
        }
        // Before opening the detail screen, the user's current coordinates are copied onto the
        // tapped bean, so the detail screen receives both positions.
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                val bean = adapter.data[position] as NavigationBean
                bean.myLocation_x = lx
                bean.myLocation_y = ly
                OilStationDetailActivity.startOilStationDetailActivity(this@FindGasListActivity, bean)
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    /**
     * Serves a fixed list of fragments by index. getCount bounds the pager, so getItem is only
     * asked for positions inside the list.
     */
    class ViewPagerAdapter(fm: FragmentManager?, var list: List<Fragment>): FragmentPagerAdapter(fm) {
        override fun getItem(p0: Int): Fragment {
            return list[p0]
        }

        override fun getCount(): Int {
            return list.size
        }
    }

}
