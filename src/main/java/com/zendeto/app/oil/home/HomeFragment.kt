/*
 * Runs the home tab. On first showing it asks for a location fix and loads banners, the notice
 * ticker, a pop-up ad and invitation rewards, each through its own RetrofitClientProxy request.
 * Fixes reach this fragment only between onResume and onPause, through HomeLocationListener.
 * doQueryGAS and initAKeyPayOilList each take a fix and fill the nearby list or the one-key pay
 * station list. The function grid opens the pay, scan, station search, recharge and no-sense pay
 * screens, and permission and activity results come back matched by the request codes declared at
 * the top. Callbacks check view or activity before touching the UI, because responses may arrive
 * after the view is gone.
 */
package com.zendeto.app.oil.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.services.core.LatLonPoint
import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.local.BannerBean
import com.zendeto.app.oil.data.rec.NavigationBean
import com.zendeto.app.oil.data.rec.OilStationList
import com.zendeto.app.oil.data.rec.RespAKeyPayListBean
import com.zendeto.app.oil.data.rec.RespAdv
import com.zendeto.app.oil.data.rec.RespInvitationAward
import com.zendeto.app.oil.data.rec.RespNavigationListBean
import com.zendeto.app.oil.data.req.ReqAKeyPayBean
import com.zendeto.app.oil.data.req.ReqAdvBean
import com.zendeto.app.oil.data.req.ReqNavigationListBean
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.app.oil.pay.AKeyPayActivity
import com.zendeto.app.oil.pay.QrCodePayActivity
import com.zendeto.app.oil.pay.ScanPayActivity
import com.zendeto.app.oil.pay.nosense.NoSensePayCheckActivity
import com.zendeto.app.oil.recharge.RechargeFragmentActivity
import com.zendeto.framework.app.base.BaseFragment
import com.zendeto.framework.app.base.H5WebActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.PermissionUtils
import com.zendeto.framework.app.util.Util

import kotlinx.android.synthetic.main.fragment_main.*

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Tab 0 of HomeFragmentActivity: the city and the nearby stations of the latest location fix,
 * banners, the notice ticker, the function grid, the pop-up ad and invitation rewards.
 */
class HomeFragment : BaseFragment() {

    internal val logger: Logger = LoggerFactory.getLogger(javaClass)
    /**
     * Request codes keep apart the results that reach onActivityResult and
     * onRequestPermissionsResult. GPS_REQUEST_CODE retries location, SCAN_REQUEST_CODE carries the
     * scanner's text, and the two permission codes pick the follow-up after a grant.
     */
    val GPS_REQUEST_CODE = 1210
    private val SCAN_REQUEST_CODE = 1211
    private val LOCATION_PERMISSION_CODE = 87
    private val CAMERA_PERMISSION_CODE = 81

    var lp: LatLonPoint? = null
    var mapLocation: AMapLocation? = null
    var fontIconTypeface: Typeface? = null
    // Width of one banner card, one screen width less the list's side padding
    var bannerCardViewWith: Int? = null

    /**
     * One instance is registered in onResume and removed in onPause; the same object must go to
     * both calls so the removal matches the registration.
     */
    private val locationListener = HomeLocationListener(this)
    private var nearbyGasAdapter: NearbyGasAdapter? = null
    private var bannerAdapter: BannerAdapter? = null
    // One-key pay stations around the latest fix
    private var aKeyPayOilList: List<OilStationList> = ArrayList()
    private var popupWindow: PopupWindow? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set before the view is inflated so that lazyLoad, which also checks isVisible and
        // isFirstLoad, can run once this view is up.
        isPrepared = true
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeLayout.setColorSchemeColors(Color.parseColor("#EE4035"))
        // Pull to refresh reuses the last fix rather than asking for a new one. mapLocation is
        // read once into a local, so the null check and the call see the same value.
        swipeLayout.setOnRefreshListener {
            val location = mapLocation
            if (location != null) {
                doQueryGAS(location)
            } else {
                // No fix yet: ask for one; the list refreshes when it arrives.
                swipeLayout.isRefreshing = false
                startLocation()
            }
        }
        // Banner and grid are built here, before any of lazyLoad's requests can answer, so their
        // adapters exist when results arrive.
        initBanner()
        initGrid()
        // The nearby adapter starts empty; replaceGasListData swaps in each response's list.
        nearbyRecyclerView.layoutManager = LinearLayoutManager(activity)
        nearbyGasAdapter = NearbyGasAdapter(this, R.layout.fragment_main_rc_nearby_item3, ArrayList())
        nearbyRecyclerView.adapter = nearbyGasAdapter
    }

    override fun onResume() {
        // Fixes reach this tab only while it is resumed.
        LocationHelper.setAMapLocationListener(locationListener)
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        LocationHelper.reAMapLocationListener(locationListener)
    }

    override fun onDestroyView() {
        // Dismissing here also ends the dim, because the pop-up's dismiss listener puts the window
        // alpha back to 1. The notice ticker stops together with the view it lives in.
        popupWindow?.dismiss()
        viewFlipper?.stopFlipping()
        super.onDestroyView()
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Once per view, when it is ready and shown.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return
        }
        // Cleared before the calls, so any later lazyLoad returns early and the five loads are not
        // repeated.
        isFirstLoad = false
        startLocation()
        queryBanner()
        // Notices, banners and the pop-up ad all use the same ad request; only the scope constant
        // differs.
        RetrofitClientProxy.getInstance().reqAdv(ReqAdvBean(SCOPE_NOTICE), NoticeListSubscriber(this))
        queryAdDialog()
        queryInvitationAward()
    }

    private fun startLocation() {
        // If both location permissions are already held, location starts at once. Otherwise the
        // answer comes back to onRequestPermissionsResult under LOCATION_PERMISSION_CODE, which
        // starts location there.
        if (PermissionUtils.verifyPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION), LOCATION_PERMISSION_CODE)) {
            LocationHelper.startLocation(OilApplication.instance)
        }
    }

    /**
     * Stations around the fix, nearest first (DefCondition "1").
     */
    fun doQueryGAS(location: AMapLocation) {
        // Coordinates go as their Double text, so a latitude of 30.25 is sent as "30.25". The
        // answer goes to DoQueryGasSubscriber, which is given this fragment.
        RetrofitClientProxy.getInstance().reqNavigationList(ReqNavigationListBean(location.latitude.toString(),
                location.longitude.toString(), defCondition = "1"), DoQueryGasSubscriber(this))
    }

    /**
     * Stations where one-key pay works, for the grid's one-key pay entry.
     */
    fun initAKeyPayOilList(location: AMapLocation) {
        RetrofitClientProxy.getInstance().reqAKeyPayOilList(ReqAKeyPayBean(location.latitude.toString(),
                location.longitude.toString()), object : WebDataSubscriber<RespAKeyPayListBean>() {
            // A null body and a null list both give an empty list, so grid entry 2 then shows its
            // toast.
            override fun onSuccess(t: ResponseBean?, w: RespAKeyPayListBean?) {
                aKeyPayOilList = w?.oilStationList ?: ArrayList()
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                // Clearing on failure means a failed refresh does not leave behind stations from
                // an older fix.
                aKeyPayOilList = ArrayList()
            }
        })
    }

    internal fun replaceGasListData(w: RespNavigationListBean?) {
        // Responses may arrive after onDestroyView. Without a view the synthetic widgets cannot be
        // reached, so the data is dropped.
        if (view == null) return
        val list = w?.listArr ?: ArrayList()
        nearbyGasAdapter?.replaceData(list)
        // A null response counts as empty: the list clears and the empty-state text shows.
        nearbyEmptyTv.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Warns before one-key pay at a station that is far away; the user may still go on.
     */
    fun showPayPop(msg: String, navigationBean: NavigationBean) {
        // Only one warning exists at a time. The old one is dismissed before the window is dimmed
        // below, because its dismiss listener resets alpha to 1.
        popupWindow?.dismiss()
        val contentView = LayoutInflater.from(activity).inflate(R.layout.home_pay_pop, null, false)
        contentView.findViewById<TextView>(R.id.payPopMsgTv)?.text = msg
        contentView.findViewById<View>(R.id.payPopCancelTv)?.setOnClickListener { popupWindow?.dismiss() }
        contentView.findViewById<View>(R.id.payPopOkTv)?.setOnClickListener {
            // Dismissing first restores the window alpha before AKeyPayActivity opens.
            popupWindow?.dismiss()
            startAKeyPay(navigationBean.cust_id, navigationBean.fullName)
        }
        popupWindow = PopupWindow(contentView)
        popupWindow?.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow?.isOutsideTouchable = false
        popupWindow?.isFocusable = true
        // Dims the window while the warning shows.
        val windowLp = activity!!.window.attributes
        windowLp.alpha = 0.4f
        activity!!.window.attributes = windowLp
        popupWindow?.setOnDismissListener {
            // The activity may be gone by the time the pop-up closes, hence the safe calls.
            activity?.window?.let {
                val dismissLp = it.attributes
                dismissLp.alpha = 1f
                it.attributes = dismissLp
            }
        }
        // Shown centred over the activity's decor view, so the fragment must still be attached at
        // this point.
        popupWindow?.showAtLocation(activity!!.window.decorView, Gravity.CENTER, 0, 0)
    }

    private fun startAKeyPay(custId: String, oilName: String) {
        val intent = Intent(activity, AKeyPayActivity::class.java)
        // AKeyPayActivity reads these two keys in onCreate; the custId picks the station whose
        // guns it loads.
        intent.putExtra("CustId", custId)
        intent.putExtra("OilName", oilName)
        startActivity(intent)
    }

    private fun initBanner() {
        // Screen width less 24dp. For example, 1080px less 72px, where 24dp comes to 72px, gives
        // 1008.
        bannerCardViewWith = resources.displayMetrics.widthPixels - Util.dip2px(activity, 24f)
        bannerRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // Snapping stops each fling on one whole card.
        PagerSnapHelper().attachToRecyclerView(bannerRecyclerView)
        // A placeholder card shows until the banners arrive.
        val images = arrayListOf<Any>(R.mipmap.placeholderfigure_detailspage_banner)
        bannerAdapter = BannerAdapter(this, images, R.layout.fragment_main_rc_banner_item,
                arrayListOf(BannerBean(R.mipmap.placeholderfigure_detailspage_banner)))
        bannerRecyclerView.adapter = bannerAdapter
    }

    private fun queryBanner() {
        RetrofitClientProxy.getInstance().reqAdv(ReqAdvBean(SCOPE_BANNER), object : WebDataSubscriber<RespAdv>() {
            override fun onSuccess(t: ResponseBean?, w: RespAdv?) {
                val banners = ArrayList<BannerBean>()
                // Entries without an Android picture are skipped, since a card needs an image.
                w?.adsenser?.forEach {
                    if (!TextUtils.isEmpty(it.android_big_thumb)) {
                        banners.add(BannerBean(it.android_big_thumb, it.herf))
                    }
                }
                // If no entry has a picture, or the view is gone, the placeholder card stays; a
                // failed request leaves it in place too.
                if (banners.isNotEmpty() && view != null) {
                    bannerAdapter?.replaceData(banners)
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
            }
        })
    }

    /**
     * The first ad with a picture shows once in a full-screen dialog.
     */
    private fun queryAdDialog() {
        RetrofitClientProxy.getInstance().reqAdv(ReqAdvBean(SCOPE_AD_DIALOG), object : WebDataSubscriber<RespAdv>() {
            override fun onSuccess(t: ResponseBean?, w: RespAdv?) {
                // No ad with a picture, or a detached fragment, means no dialog is shown.
                val adv = w?.adsenser?.firstOrNull { !TextUtils.isEmpty(it.android_big_thumb) } ?: return
                val host = activity ?: return
                val adDialog = AdDialog(host)
                adDialog.setLinkUri(adv.herf)
                // adIv exists only after show(), so the picture is set afterwards.
                adDialog.show()
                adDialog.setAdImageViewSrc(adv.android_big_thumb)
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
            }
        })
    }

    private fun queryInvitationAward() {
        RetrofitClientProxy.getInstance().reqInvitationAward(UserIdBean(), object : WebDataSubscriber<RespInvitationAward>() {
            override fun onSuccess(t: ResponseBean?, w: RespInvitationAward?) {
                val host = activity ?: return
                // An empty or missing list does nothing; rewards go to InvitationAwardHelper only
                // while the fragment is attached.
                if (w != null && w.listScope.isNotEmpty()) {
                    InvitationAwardHelper(host).addListAll(w.listScope)
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
            }
        })
    }

    private fun initGrid() {
        // 0xFF333333 is a Long literal in Kotlin because it is above Int.MAX_VALUE. toInt keeps
        // the ARGB bits as a negative Int colour.
        val color = 0xFF333333.toInt()
        val gridBeans = listOf(
                GridBean("付款码", R.mipmap.pay_icon, color),
                GridBean("扫一扫", R.drawable.ic_camera, color),
                GridBean("一键加油", R.mipmap.akey_payment_thebalanceof, color),
                GridBean("找油站", R.mipmap.nav_gas_default, color),
                GridBean("油卡充值", R.mipmap.members_top_up_icon, color),
                GridBean("无感支付", R.mipmap.add_car, color))
        // The span count equals the entry count, so all six entries sit in one row.
        gridRecyclerView.layoutManager = GridLayoutManager(activity, gridBeans.size)
        val gridAdapter = GridPullRefreshAdapter(gridBeans, R.layout.fragment_main_rc_header_gridview_item2, gridBeans)
        gridAdapter.setOnItemClickListener { _, _, position ->
            // Positions follow the order of gridBeans above.
            when (position) {
                0 -> startActivity(QrCodePayActivity::class.java)
                1 -> startScan()
                2 -> {
                    // Only the first station of the latest one-key pay result is used. The list
                    // stays empty until initAKeyPayOilList succeeds, and the toast shows instead.
                    val station = aKeyPayOilList.firstOrNull()
                    if (station == null) {
                        toastShort("附近暂无支持一键加油的油站")
                    } else {
                        startAKeyPay(station.custId, station.oilName)
                    }
                }
                3 -> startActivity(Intent(activity, FindGasListActivity::class.java).putExtra("CouponRange", ""))
                // Needs the fragment attached, because activity is forced non-null here.
                4 -> RechargeFragmentActivity.startRechargeFragmentActivity(activity!!)
                5 -> startActivity(NoSensePayCheckActivity::class.java)
            }
        }
        gridRecyclerView.adapter = gridAdapter
    }

    private fun startScan() {
        // As with location: if the camera is already granted the scanner opens now, otherwise
        // onRequestPermissionsResult opens it under CAMERA_PERMISSION_CODE.
        if (PermissionUtils.verifyPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_CODE)) {
            startActivityForResult(Intent(activity, ScanPayActivity::class.java), SCAN_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Back from the location settings: try again.
            GPS_REQUEST_CODE -> startLocation()
            SCAN_REQUEST_CODE -> {
                // A cancelled or failed scan, or a result without the "data" string, is ignored.
                if (resultCode != android.app.Activity.RESULT_OK) return
                val text = data?.getStringExtra("data") ?: return
                // A scanned web link opens in the web page; other codes are not handled here.
                if (Util.isWebUrl(text)) {
                    H5WebActivity.startH5WebActivity(activity!!, text)
                } else {
                    toastShort("无法识别的二维码")
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array counts as denied, since Android gives one when the request is
        // interrupted. For location, both permissions must be granted.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        when (requestCode) {
            LOCATION_PERMISSION_CODE -> {
                if (granted) {
                    // Started directly rather than through startLocation, so the permission check
                    // does not run again.
                    LocationHelper.startLocation(OilApplication.instance)
                } else {
                    toastShort("定位权限关闭，无法定位")
                }
            }
            CAMERA_PERMISSION_CODE -> {
                if (granted) {
                    // Opens the scanner directly rather than calling startScan, which skips a
                    // second permission check.
                    startActivityForResult(Intent(activity, ScanPayActivity::class.java), SCAN_REQUEST_CODE)
                } else {
                    toastShort("相机权限关闭，无法扫码")
                }
            }
        }
    }

    companion object {
        // ADVERTISING scope types of the home tab (splash uses "1", result pages "5")
        private const val SCOPE_BANNER = "2"
        private const val SCOPE_NOTICE = "3"
        private const val SCOPE_AD_DIALOG = "4"
    }
}
