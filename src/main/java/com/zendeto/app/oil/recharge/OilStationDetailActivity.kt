/*
 * Shows one fuel station's details: the station header, promotions, fuel types, free and paid
 * services, and a paged list of customer comments, all in a single RecyclerView. onCreate reads
 * the NavigationBean, inflates the header and footer views, starts the detail and comment
 * requests, then builds the adapters that those requests' callbacks fill. The detail callback
 * fills the header and then downloads the icon font, and only after the font loads are the two
 * service lists filled. The comment paging state (page, total, isLoadMore) is shared by the "look
 * more" footer, pull-to-refresh and initAppraiseData, and each of those resets or advances it
 * before calling the request.
 */
package com.zendeto.app.oil.recharge

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RouteSearch
import com.zendeto.app.oil.GlideRequestOptions
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.AdsenserListBean
import com.zendeto.app.oil.data.rec.CommentListBean
import com.zendeto.app.oil.data.rec.GASBean
import com.zendeto.app.oil.data.rec.NavigationBean
import com.zendeto.app.oil.data.rec.OilListBean
import com.zendeto.app.oil.data.rec.RespOilAppraiseBean
import com.zendeto.app.oil.data.rec.RespOilDetailBean
import com.zendeto.app.oil.data.rec.ServiceAddedBean
import com.zendeto.app.oil.data.rec.ServiceFreeBean
import com.zendeto.app.oil.data.rec.SpecialMessageBean
import com.zendeto.app.oil.data.req.ReqOidAppraiseBean
import com.zendeto.app.oil.data.req.ReqOilDetailBean
import com.zendeto.app.oil.navigation.AMapUtil
import com.zendeto.app.oil.navigation.RoutePlanActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.GlideImageLoader
import com.zendeto.framework.app.base.H5WebActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import java.io.File

/**
 * Screen opened through startOilStationDetailActivity, which passes the station under the "data"
 * extra.
 */
class OilStationDetailActivity : BaseActivity() {

    /**
     * Station passed in by the caller; its cust_id and the user's myLocation values key both
     * network requests.
     */
    internal lateinit var bean: NavigationBean
    /**
     * Promotion section wrapper inside headLayout, hidden by the coupon binder under certain
     * station payment settings.
     */
    internal lateinit var llCouponMessage: LinearLayout
    /**
     * Inflated without a parent and attached as the comment adapter's header, so every station
     * view is looked up through it.
     */
    private lateinit var headLayout: View
    /**
     * "Look more" footer; pull-to-refresh puts it back after footLayout2 has replaced it.
     */
    private lateinit var footLayout: View
    /**
     * Footer shown once the loaded comment count reaches the server's totalNum.
     */
    private lateinit var footLayout2: View
    /**
     * Empty view shown when the first comment page has no entries.
     */
    private lateinit var none: View
    private lateinit var extra_serve_recyclerView: RecyclerView
    private lateinit var extraServeAdapter: BaseQuickAdapter<ServiceAddedBean, BaseViewHolder>
    private lateinit var free_serve_recyclerView: RecyclerView
    private lateinit var freeServeAdapter: BaseQuickAdapter<ServiceFreeBean, BaseViewHolder>
    /**
     * Stays null until the downloaded font file parses; the service binders only apply it when it
     * is non-null.
     */
    private var fontIconTypeface: Typeface? = null
    internal lateinit var coupon_recyclerView: RecyclerView
    private lateinit var couponAdapter: BaseQuickAdapter<SpecialMessageBean, BaseViewHolder>
    private lateinit var oil_serve_recyclerView: RecyclerView
    private lateinit var oilServeAdapter: BaseQuickAdapter<OilListBean, BaseViewHolder>
    /**
     * Assigned in the detail success callback before the coupon list is filled, because the coupon
     * binder reads jumpLevel and onlinePay from it.
     */
    internal lateinit var respOilDetailBean: RespOilDetailBean
    private lateinit var appraiseAdapter: BaseQuickAdapter<CommentListBean, BaseViewHolder>
    /**
     * Running count of comments received since the last reset, compared against totalNum to decide
     * when no more pages remain.
     */
    private var total = 0
    /**
     * One-based comment page number sent with each comment request.
     */
    private var page = 1
    /**
     * True after "look more" is tapped: new comments are appended and counted against the total.
     * When false, the list is replaced.
     */
    private var isLoadMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oil_detail)
        setCommTitle("油站详情")
        // The cast throws if the "data" extra is missing or is not a NavigationBean.
        bean = intent.getSerializableExtra("data") as NavigationBean
        // All four views are inflated before the adapters are built, because the init methods look
        // up their RecyclerViews inside headLayout.
        headLayout = this.layoutInflater.inflate(R.layout.activity_oil_detail_head, null)
        llCouponMessage = headLayout.findViewById<View>(R.id.llCouponMessage) as LinearLayout
        footLayout = this.layoutInflater.inflate(R.layout.activity_oil_detail_foot, null)
        footLayout2 = this.layoutInflater.inflate(R.layout.activity_oil_detail_foot2, null)
        none = this.layoutInflater.inflate(R.layout.activity_oil_detail_none, null)
        // Shows the refresh spinner during the first load; both request callbacks switch it off
        // again.
        if ( (findViewById<View>(R.id.swipeLayout) as SwipeRefreshLayout?) != null ) {
            if (!(findViewById<View>(R.id.swipeLayout) as SwipeRefreshLayout).isRefreshing)
                (findViewById<View>(R.id.swipeLayout) as SwipeRefreshLayout).isRefreshing = true
        }
        // The requests start before the adapters exist. Their callbacks use couponAdapter,
        // oilServeAdapter and appraiseAdapter, which the following calls create.
        initDetailData()
        initAppraiseData()
        initCouponAdapter()
        initOilServeAdapter()
        initFreeServeAdapter()
        initExtraServeAdapter()
        initAppraiseAdapter()

        // Each tap asks for the next page in append mode. For example, with page at 1, a tap sends
        // page 2, and its comments are added below the existing ones.
        footLayout.findViewById<ConstraintLayout>(R.id.cl_look_more).setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                this@OilStationDetailActivity.page += 1
                isLoadMore = true
                initAppraiseData()
            }
        })

        // Opens route planning from the user's position to the station. Building the points can
        // throw when a coordinate string does not parse or location_y is null.
        headLayout.findViewById<RelativeLayout>(R.id.rl_navigation).setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                try {
                    val startLatLng = LatLonPoint(bean.myLocation_x.toDouble(), bean.myLocation_y.toDouble())
                    val endLatLng = LatLonPoint(bean.location_y?.toDouble()!!, bean.location_x.toDouble())
                    val mStartPoint = RouteSearch.FromAndTo(startLatLng, endLatLng)
                    val intent = Intent(this@OilStationDetailActivity, RoutePlanActivity::class.java)
                    intent.putExtra("data", mStartPoint)
                    intent.putExtra("dataBean", bean)
                    startActivity(intent)
                } catch (e: Exception) {
                    // Any failure while building the points only shows a short toast, and no route
                    // screen opens.
                    toastShort("经纬度解析失败")
                }
            }
        })

        (findViewById<View>(R.id.swipeLayout) as SwipeRefreshLayout).setOnRefreshListener {
            page = 1
            isLoadMore = false
            total = 0
            appraiseAdapter.setFooterView(footLayout)
            initDetailData()
            initAppraiseData()
        }
        (findViewById<View>(R.id.swipeLayout) as SwipeRefreshLayout).setColorSchemeColors(Color.parseColor("#EE4035"))
        (findViewById<View>(R.id.swipeLayout) as SwipeRefreshLayout).isEnabled = true
    }

    /**
     * Fetches the station details for cust_id at the user's position. Success fills the header,
     * promotions and fuel types and starts the font download that feeds the service lists.
     */
    private fun initDetailData() {
        RetrofitClientProxy.getInstance().reqGetOilDetail(ReqOilDetailBean(bean.cust_id, bean.myLocation_x, bean.myLocation_y), object : WebDataSubscriber<RespOilDetailBean>() {
            override fun onSuccess(t: ResponseBean?, w: RespOilDetailBean?) {
                if ( (findViewById<View>(R.id.swipeLayout) as SwipeRefreshLayout?) != null ) {
                    (findViewById<View>(R.id.swipeLayout) as SwipeRefreshLayout).isRefreshing = false
                }
                // showInfo runs before respOilDetailBean is assigned, so header filling does not
                // depend on that field.
                showInfo(w)
                respOilDetailBean = w!!
                initTypeFace(w)
                // A null promotion list leaves whatever the coupon list already shows.
                if(w?.specialMessage != null)
                    couponAdapter?.replaceData(w.specialMessage)
                if(w.oilList != null) {
                    // An empty fuel list hides the fuel-type title, divider, grid and line. A null
                    // list leaves the section unchanged.
                    if (w.oilList.size <=0) {
                        findViewById<TextView>(R.id.tv_service).visibility = View.GONE
                        findViewById<View>(R.id.v_service).visibility = View.GONE
                        oil_serve_recyclerView.visibility = View.GONE
                        findViewById<View>(R.id.v_line_03).visibility = View.GONE
                    } else {
                        oilServeAdapter?.replaceData(w.oilList)
                    }
                }
            }

            // On failure the spinner stops and the error message is shown; the previous contents
            // stay.
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                if ( (findViewById<View>(R.id.swipeLayout) as SwipeRefreshLayout?) != null ) {
                    (findViewById<View>(R.id.swipeLayout) as SwipeRefreshLayout).isRefreshing = false
                }
                toastShort(e?.errorMessage)
            }
        })
    }

    // The service icons are drawn with an icon font that is downloaded first
    private fun initTypeFace(w: RespOilDetailBean?) {
        // With no icon font URL, both service sections are hidden, since their glyphs cannot be
        // drawn.
        if (!TextUtils.isEmpty(w?.serviceIconUrl)) {
            Glide.with(this)
                    .asFile()
                    .load("https://images.example" + w?.serviceIconUrl)
                    .into(object : SimpleTarget<File>(){
                        // A failed download hides the free and the paid service sections alike.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            findViewById<TextView>(R.id.tv_free_service).visibility = View.GONE
                            findViewById<View>(R.id.v_free).visibility = View.GONE
                            free_serve_recyclerView.visibility = View.GONE
                            findViewById<View>(R.id.v_line).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_add_service).visibility = View.GONE
                            findViewById<View>(R.id.v_add).visibility = View.GONE
                            extra_serve_recyclerView.visibility = View.GONE
                            findViewById<View>(R.id.v_line2).visibility = View.GONE
                        }

                        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                            // Only an existing, non-empty file is tried as a font; otherwise
                            // nothing changes and both lists stay empty.
                            if (resource.exists() && resource.length() > 0) {
                                try {
                                    // The lists are filled only after fontIconTypeface is set, so
                                    // every item the service adapters bind sees the loaded font.
                                    fontIconTypeface = Typeface.createFromFile(resource)
                                    // An empty free-service list hides its title, divider, grid
                                    // and line instead of leaving an empty block.
                                    if (w?.serviceFree!!.size <= 0) {
                                        findViewById<TextView>(R.id.tv_free_service).visibility = View.GONE
                                        findViewById<View>(R.id.v_free).visibility = View.GONE
                                        free_serve_recyclerView.visibility = View.GONE
                                        findViewById<View>(R.id.v_line).visibility = View.GONE
                                    } else {
                                        freeServeAdapter?.replaceData(w.serviceFree)
                                    }
                                    // The paid services follow the same rule: if the list is empty
                                    // the section is hidden, otherwise it is replaced with the new
                                    // data.
                                    if (w.serviceAdded.size <= 0) {
                                        findViewById<TextView>(R.id.tv_add_service).visibility = View.GONE
                                        findViewById<View>(R.id.v_add).visibility = View.GONE
                                        extra_serve_recyclerView.visibility = View.GONE
                                        findViewById<View>(R.id.v_line2).visibility = View.GONE
                                    } else {
                                        extraServeAdapter?.replaceData(w.serviceAdded)
                                    }
                                } catch (e: Exception) {
                                    // If the font cannot be created or reading the lists throws,
                                    // the downloaded file is deleted and neither service list is
                                    // filled.
                                    resource.delete()
                                }
                            }
                        }

                    })
        } else {
            findViewById<TextView>(R.id.tv_free_service).visibility = View.GONE
            findViewById<View>(R.id.v_free).visibility = View.GONE
            free_serve_recyclerView.visibility = View.GONE
            findViewById<View>(R.id.v_line).visibility = View.GONE
            findViewById<TextView>(R.id.tv_add_service).visibility = View.GONE
            findViewById<View>(R.id.v_add).visibility = View.GONE
            extra_serve_recyclerView.visibility = View.GONE
            findViewById<View>(R.id.v_line2).visibility = View.GONE
        }
    }

    /**
     * Requests the current page of comments and either appends to the list or replaces it,
     * switching to the end footer once all are loaded. Example with totalNum 25 and pages of 10:
     * the first load gives total 10 and keeps "look more". Two taps bring total to 20, then 25,
     * which equals totalNum, so footLayout2 replaces the footer.
     */
    private fun initAppraiseData() {
        RetrofitClientProxy.getInstance().reqGetOilAppraise(ReqOidAppraiseBean(bean.cust_id, page), object : WebDataSubscriber<RespOilAppraiseBean>() {
            override fun onSuccess(t: ResponseBean?, w: RespOilAppraiseBean?) {
                if(w?.commentList != null) {
                    total += w.commentList!!.size
                    if (isLoadMore) {
                        if (total == w.totalNum) {
                            appraiseAdapter.setFooterView(footLayout2)
                        }
                        appraiseAdapter.addData(w.commentList)
                    } else {
                        // On a fresh load, a first page that already holds totalNum comments means
                        // there is nothing more to fetch.
                        if (w.commentList!!.size == w.totalNum) {
                            appraiseAdapter.setFooterView(footLayout2)
                        }
                        appraiseAdapter.replaceData(w.commentList)
                    }
                }
                // An empty or missing first page clears the footer's views and shows the "none"
                // view. An empty later page changes nothing.
                if ((w?.commentList == null || w.commentList!!.isEmpty()) && !isLoadMore) {
                    appraiseAdapter.footerLayout?.removeAllViewsInLayout()
                    appraiseAdapter.setWrapEmptyView(none)
                }
            }

            // Errors only show a toast; page is not rolled back after a failed "look more".
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                toastShort(e?.errorMessage)
            }

        })
    }

    /**
     * Fills the header from the detail response. voteSum drives the star rating, and range is
     * converted to an Int and formatted by AMapUtil.getFriendlyLength.
     */
    private fun showInfo(w: RespOilDetailBean?) {
        headLayout.findViewById<RatingBar>(R.id.gasStarBar1).rating = w?.voteSum!!.toFloat()
        headLayout.findViewById<TextView>(R.id.tv_location).text = "地址：${w?.location}"
        headLayout.findViewById<TextView>(com.cyvebex.app.oil.R.id.tv_phone).text = "电话：${w?.entTell}"
        headLayout.findViewById<TextView>(R.id.tv_oid_name).text = w?.fullName
        headLayout.findViewById<TextView>(R.id.tv_distance).text = w?.range?.let { AMapUtil.getFriendlyLength(it.toInt()) }

        // jumpLevel "1" and "2" each choose one label text. Any other value hides the label row
        // and leaves the text empty.
        var jumpLevelStr = ""
        if (w!!.jumpLevel == "1") {
            jumpLevelStr = "本站暂不支持跨站支付"
        } else if (w.jumpLevel == "2") {
            jumpLevelStr = "本站支持跨站支付"
        } else {
            headLayout.findViewById<LinearLayout>(R.id.llLabel).visibility = View.GONE
        }
        headLayout.findViewById<TextView>(R.id.tvLabel).text = jumpLevelStr

        // The station picture is the image host prefix joined to entBanner, loaded with the shared
        // gas-station Glide options.
        Glide.with(this)
                .load("https://images.example" + w?.entBanner)
                .apply(GlideRequestOptions.gasOptions)
                .into(headLayout.findViewById<ImageView>(R.id.iv_oil_pic))

        initBanner(w.adsenserList)
    }

    /**
     * Starts the advert carousel. With no adverts it returns early and leaves the card's
     * visibility as the layout sets it.
     */
    private fun initBanner(adsenserList: ArrayList<AdsenserListBean>?) {
        if (adsenserList == null || adsenserList.isEmpty()) {
            return
        }
        // The card is made visible only when at least one advert exists.
        findViewById<CardView>(R.id.cardView).visibility = View.VISIBLE
        val images: ArrayList<String> = arrayListOf()
        // Image URLs are collected in list order, so a clicked banner position indexes straight
        // back into adsenserList.
        adsenserList.forEach {
            images.add(it.banner_img)
        }

        headLayout.findViewById<View>(com.cyvebex.app.oil.R.id.banner)
        // The carousel auto-plays, changing slides every 5000 ms, with the default page
        // transition.
        findViewById<Banner>(R.id.banner)
                .setBannerStyle(2)
                .setImageLoader(GlideImageLoader())
                .setImages(images)
                .setBannerAnimation(Transformer.Default)
                .isAutoPlay(true)
                .setDelayTime(5000)
                .setIndicatorGravity(7)
                .setOnBannerListener(object: OnBannerListener{
                    override fun OnBannerClick(position: Int) {
                        // Links ending in "user_id=" get the current customer id appended
                        if (adsenserList[position].banner_link.endsWith("user_id=", true)) {
                            // The suffix test ignores case. For example, a link ending "?user_id="
                            // with customer id 42 opens with "?user_id=42" at its end.
                            val url = adsenserList[position].banner_link
                            val userId = SpManager.getInstance().getUserPreferences().customerId
                            H5WebActivity.startH5WebActivity(this@OilStationDetailActivity, url + userId)
                        } else {
                            H5WebActivity.startH5WebActivity(this@OilStationDetailActivity, adsenserList[position].banner_link)
                        }
                    }
                })
                .start()

    }

    /**
     * Fuel types are shown four to a row, each cell showing only oil_name.
     */
    private fun initOilServeAdapter() {
        oil_serve_recyclerView = headLayout.findViewById<RecyclerView>(R.id.oil_serve_recyclerView)
        oil_serve_recyclerView.layoutManager = GridLayoutManager(this, 4)

        oilServeAdapter = object : BaseQuickAdapter<OilListBean, BaseViewHolder>(R.layout.oil_serve_list_item, ArrayList()){
            override fun convert(helper: BaseViewHolder?, item: OilListBean?) {
                helper?.setText(com.cyvebex.app.oil.R.id.tv_oil_type, item?.oil_name)
            }
        }
        oilServeAdapter?.setEnableLoadMore(false)
        oil_serve_recyclerView.adapter = oilServeAdapter
    }

    /**
     * Free services are shown six to a row, each with an icon glyph above its name.
     */
    private fun initFreeServeAdapter() {
        free_serve_recyclerView = headLayout.findViewById<RecyclerView>(R.id.free_serve_recyclerView)
        free_serve_recyclerView.layoutManager = GridLayoutManager(this, 6)

        freeServeAdapter = object : BaseQuickAdapter<ServiceFreeBean, BaseViewHolder>(R.layout.free_serve_list_item, ArrayList()){
            override fun convert(helper: BaseViewHolder?, item: ServiceFreeBean?) {
                val tvFreeLogo = helper?.getView<TextView>(R.id.tv_free_logo)
                if(fontIconTypeface != null && tvFreeLogo != null) {
                    tvFreeLogo?.typeface = fontIconTypeface
                }
                // code holds HTML that Html.fromHtml turns into the glyph text. API 24 and later
                // use the two-argument form with FROM_HTML_MODE_LEGACY; older versions use the
                // one-argument form.
                tvFreeLogo?.text = if (Build.VERSION.SDK_INT >= 24) {
                    Html.fromHtml(item?.code, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(item?.code)
                }
                helper?.setText(R.id.tv_free_des, item?.name)
            }
        }
        freeServeAdapter?.setEnableLoadMore(false)
        free_serve_recyclerView.adapter = freeServeAdapter
    }


    /**
     * Paid services are listed one per row with glyph, name and conditiondesc, using the same font
     * and HTML handling as the free services.
     */
    private fun initExtraServeAdapter() {
        extra_serve_recyclerView = headLayout.findViewById<RecyclerView>(R.id.extra_serve_recyclerView)
        extra_serve_recyclerView.layoutManager = LinearLayoutManager(this)

        extraServeAdapter = object : BaseQuickAdapter<ServiceAddedBean, BaseViewHolder>(R.layout.extra_serve_list_item, ArrayList()){
            override fun convert(helper: BaseViewHolder?, item: ServiceAddedBean?) {
                val tvPic = helper?.getView<TextView>(R.id.tv_pic)
                if(fontIconTypeface != null && tvPic != null) {
                    tvPic?.typeface = fontIconTypeface
                }
                tvPic?.text = if (Build.VERSION.SDK_INT >= 24) {
                    Html.fromHtml(item?.code, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(item?.code)
                }
                helper?.setText(R.id.tv_name, item?.name)
                helper?.setText(com.cyvebex.app.oil.R.id.tv_des, item?.conditiondesc)
            }
        }
        extraServeAdapter?.setEnableLoadMore(false)
        extra_serve_recyclerView.adapter = extraServeAdapter
    }

    /**
     * Builds the promotion list. Each row has a recharge button that opens EnterMoneyActivity for
     * this station.
     */
    private fun initCouponAdapter() {
        coupon_recyclerView = headLayout.findViewById<RecyclerView>(R.id.coupon_recyclerView)
        coupon_recyclerView.layoutManager = LinearLayoutManager(this)

        couponAdapter = object : BaseQuickAdapter<SpecialMessageBean, BaseViewHolder>(R.layout.oil_coupon_list_item, ArrayList()){
            override fun convert(helper: BaseViewHolder?, item: SpecialMessageBean?) {
                helper?.setText(com.cyvebex.app.oil.R.id.tv_title, item?.title)
                helper?.setText(com.cyvebex.app.oil.R.id.tv_content, item?.sub_title)
                val cl_coupon_bg = helper?.getView<ConstraintLayout>(R.id.cl_coupon_bg)!!
                val params = cl_coupon_bg.layoutParams
                // Rows without a sub_title use a 58 dp box background; rows with one use an 85 dp
                // recharge background. The height is set on every bind, because rows are reused.
                if (item?.sub_title!!.isEmpty()) {
                    params.height = Util.dip2px(this@OilStationDetailActivity, 58F)
                    helper?.setBackgroundRes(R.id.cl_coupon_bg, R.mipmap.gasstationdetails_inanimation_box)
                } else {
                    params.height = Util.dip2px(this@OilStationDetailActivity, 85F)
                    helper?.setBackgroundRes(R.id.cl_coupon_bg, R.mipmap.oil_recharge_bg)
                }
                cl_coupon_bg.layoutParams = params
                helper?.getView<View>(com.cyvebex.app.oil.R.id.tv_recharge)?.setOnClickListener (object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // The GASBean carries only the station id and full name, with an empty
                        // list.
                        EnterMoneyActivity.startEnterMoneyActivity(this@OilStationDetailActivity, GASBean(bean.cust_id, ArrayList(), bean.fullName))
                    }
                })
                // When jumpLevel is "1" and onlinePay is "2", the recharge button is hidden. If a
                // row also has an empty sub_title, the whole promotion section is hidden as well.
                if (respOilDetailBean.jumpLevel == "1" && respOilDetailBean.onlinePay == "2") {
                    if (item?.sub_title!!.isEmpty()) {
                        llCouponMessage.visibility = View.GONE
                        coupon_recyclerView.visibility = View.GONE
                    }
                    helper?.getView<TextView>(com.cyvebex.app.oil.R.id.tv_recharge)!!.visibility = View.GONE
                }
            }
        }
        couponAdapter?.setEnableLoadMore(false)
        coupon_recyclerView.adapter = couponAdapter
    }

    /**
     * The comment list hosts the whole screen: headLayout as header and the "look more" footer
     * below the comments.
     */
    private fun initAppraiseAdapter() {
        val appraise_recyclerView = findViewById<RecyclerView>(R.id.appraise_recyclerView)
        appraise_recyclerView.layoutManager = LinearLayoutManager(this)

        appraiseAdapter = object : BaseQuickAdapter<CommentListBean, BaseViewHolder>(R.layout.oil_appraise_list_item, ArrayList()){
            override fun convert(helper: BaseViewHolder?, item: CommentListBean?) {
                helper?.setText(com.cyvebex.app.oil.R.id.tv_phone, item?.mobile)
                helper?.setText(R.id.tv_appraise_content, item?.comments)
                helper?.setText(R.id.tv_time, item?.commentsTime)
                // headImg must be non-null; an empty string shows the default avatar.
                setHeaderImg(helper?.getView<ImageView>(R.id.iv_head_pic)!!, item?.headImg!!)
            }

        }
        // The header is the view that all the header-based init methods filled, so it must be the
        // same inflated instance.
        appraiseAdapter.setHeaderView(headLayout)
        appraiseAdapter.setFooterView(footLayout)
        // When the empty view is shown, the station header stays visible and the footer does not.
        appraiseAdapter.setHeaderFooterEmpty(true, false)
        appraise_recyclerView.adapter = appraiseAdapter
    }

    // The head image arrives as a Base64 string; decode it off the main thread
    private fun setHeaderImg(iv: ImageView, head: String) {
        // Each bind starts its own thread. Decode failures are swallowed, so a bad string leaves
        // the default avatar, and the bitmap is set back on the main thread.
        iv.setImageResource(R.mipmap.default_logo)
        // The tag records which string this view is waiting for; the posted bitmap is applied only
        // if the tag still matches, so a row reused for another comment keeps its own image.
        iv.tag = head
        Thread(Runnable {
            // An empty string skips decoding, so the default logo set above stays.
            if (!TextUtils.isEmpty(head)) {
                try {
                    val str = head
                    // A string that is not valid Base64 makes decode throw, which the empty catch
                    // absorbs.
                    val asBytes = Base64.decode(str, Base64.DEFAULT)
                    val imgBtm = BitmapFactory.decodeByteArray(asBytes, 0, asBytes.size)
                    val handler = Handler(Looper.getMainLooper())
                    handler.post(Runnable{
                        if (iv.tag == head) iv.setImageBitmap(imgBtm)
                    })
                } catch (e: Exception) {
                }
            }
        }).start()
    }
    companion object {
        /**
         * Puts the bean under "data", the key onCreate reads. A null context starts nothing.
         */
        fun startOilStationDetailActivity(context: Context?, dataBean: NavigationBean) {
            val intent = Intent(context, OilStationDetailActivity::class.java)
            intent.putExtra("data", dataBean)
            context?.startActivity(intent)
        }
    }
}
