/*
 * Drives a map screen that lists nearby stations from the server, shows one station, searches
 * places and plans a driving route to a chosen point. A fix from LocationHelper or from the map's
 * own location updates fills cLocation and lp. doQueryGAS sends them through RetrofitClientProxy,
 * and setNavData fills the bottom-sheet list, whose rows and single detail card are both drawn by
 * setSelectItemLayout. Each *ModeUi method shows one set of layouts and records the mode it came
 * from on the NavMode constant it enters; the back button reads that record to pick a restore*
 * method. Route planning stores fromAndTo and asks RouteSearch for a drive path, which
 * onDriveRouteSearched draws; the same endpoints feed the external map-app launchers.
 */
package com.zendeto.app.oil.navigation

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.design.widget.BottomSheetDialog
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.zendeto.app.oil.GlideRequestOptions
import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.NavigationBean
import com.zendeto.app.oil.data.rec.RespNavigationListBean
import com.zendeto.app.oil.data.req.ReqNavigationListBean
import com.zendeto.app.oil.home.LocationHelper
import com.zendeto.framework.app.base.BaseFragment
import com.zendeto.framework.app.base.BaseFragmentActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.retrofit.BaseSubscriber
import com.zendeto.framework.app.util.PermissionUtils
import com.zendeto.framework.app.util.Util
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yinglan.scrolllayout.ScrollLayout
import kotlinx.android.synthetic.main.fragment_navigation.*

import org.slf4j.LoggerFactory

/**
 * Argument keys for newInstance; onCreate and newInstance use the same literal strings rather than
 * these constants.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple Fragment subclass.
 * Use the [NavigationFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class NavigationFragment : BaseFragment(), PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener,
        RouteSearch.OnRouteSearchListener,
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMyLocationChangeListener, AMap.OnMapClickListener {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * The host activity when it implements OnFragmentInteractionListener; set in onAttach and
     * cleared in onDetach so no detached activity is held.
     */
    private var listener: OnFragmentInteractionListener? = null

    /**
     * Keeps cLocation and lp in step with the map's blue-dot updates, but only once the location
     * listener has created them; before the first fix this callback changes nothing. cLocation is
     * changed in place, while lp is replaced by a new point.
     */
    override fun onMyLocationChange(location: Location?) {
        if (cLocation != null) {
            cLocation!!.latitude = location!!.latitude
            cLocation?.longitude = location.longitude
        }
        if (null != lp) {
            lp = LatLonPoint(location!!.latitude, location.longitude)
        }
    }

    /**
     * The last POI query sent by doSearchQuery; onPoiSearched compares results against it to drop
     * those from an older search.
     */
    private var query: PoiSearch.Query? = null// Poi查询条件类
    /**
     * The first POI of the latest matching search, used by the search card to recenter the map.
     */
    private var poiResult: PoiItem? = null // poi返回的结果
    private var currentPage: Int = 0// 当前页面，从0开始计数
    internal val logger = LoggerFactory.getLogger(javaClass)

    /**
     * A wrapper holding one inflated station card; locationModeUi places it in navSelectItemLayout
     * and fills it the same way as a list row.
     */
    private var nearbyItemView: ViewGroup? = null

    /**
     * 高德地图
     */
    internal var aMap: AMap? = null
    internal var poiSearchedMarker: Marker? = null// poi搜索到的结果，只有一个。
    private var mDriveRouteResult: DriveRouteResult? = null// 驾车模式查询结果
    private var drivingRouteOverlay: DrivingRouteOverlay? = null// 路线覆盖物
    private var mRouteSearch: RouteSearch? = null
    /**
     * Icons built in onCreate: the gas icon is for station markers, the search icon for the
     * searched POI marker.
     */
    var gasBitmapDescriptor: BitmapDescriptor? = null
    var searchBitmapDescriptor: BitmapDescriptor? = null

    /**
     * Touch coordinates for the swipe detector: mPos* hold the ACTION_DOWN point, and mCurPos*
     * hold the latest ACTION_MOVE point.
     */
    private var mCurPosX: Float = 0.toFloat()// scrollLayout的滑动事件
    private var mCurPosY: Float = 0.toFloat()
    private var mPosX: Float = 0.toFloat()
    private var mPosY: Float = 0.toFloat()
    private val mOnScrollChangedListener = ScrollChangedListener()

    /**
     * The map-app picker; showDialog cancels the previous one before it creates another, so only
     * one is open.
     */
    private var sheetDialog: BottomSheetDialog? = null
    /**
     * Route endpoints set by navModeUi and setSearchResultModeData. The external map launchers
     * read to with !!, and one also reads from, so one of those methods must have run first.
     */
    var fromAndTo: RouteSearch.FromAndTo? = null

    /**
     * The list adapter for the bottom sheet; it is backed by poiItemsData and refilled by
     * setNavData.
     */
    private var sheetDialogRecyclerViewAdapter: BaseQuickAdapter<NavigationBean, BaseViewHolder>? = null
    internal var firstLoadData = false
    private var poiItemsData = ArrayList<NavigationBean>()
    /**
     * The own-location marker from addLocationMark; clearOtherMarkers keeps it while dropping the
     * rest.
     */
    private var markerLocation: Marker? = null
    /**
     * The latest successful fix. It is null until the first one, and searching, reloading and
     * recentering do nothing while it is null.
     */
    private var cLocation: AMapLocation? = null
    /**
     * Markers this fragment hides, shows, looks up and clears. The route overlay's markers are not
     * in it.
     */
    internal val markers = ArrayList<Marker>()
    /**
     * Registered with LocationHelper in onResume and handed to
     * LocationHelper.reAMapLocationListener in onPause. Error code 0 counts as a good fix: the
     * listener stores it, rebuilds lp and reloads stations with no keyword, so each new fix
     * refreshes the list.
     */
    private var locationListener = AMapLocationListener { aMapLocation ->
        if (aMapLocation != null && aMapLocation.errorCode == 0) {
            cLocation = aMapLocation
            lp = LatLonPoint(aMapLocation.latitude, aMapLocation.longitude)
            doQueryGAS(aMapLocation, "")
        }
    }
    /**
     * The route start point. It is null until the first fix, and while it is null
     * setSearchResultModeData refuses to plan a route and shows a toast.
     */
    private var lp: LatLonPoint? = null
    internal var modeUiType = NavMode.NORMAL//当前的导航模式
    /**
     * Points that zoomToSpan fits the camera to when a list-like mode is shown; nothing happens
     * while the list is empty.
     */
    public val navLatLngs: MutableList<NavLatLng> = ArrayList()

    /**
     * Screen modes. Enum constants are single shared instances, so the fields below are shared by
     * every fragment instance in the process, not kept per screen.
     */
    enum class NavMode {
        NORMAL, NAV, LOCATION, SEARCH_RESULT, SEARCH_RESULT_LIST;

        // The mode that was active when this constant's mode was entered; the back button reads it
        // from the current mode. Example: in NORMAL, a marker tap sets LOCATION.lastNavMode =
        // NORMAL, then a route sets NAV.lastNavMode = LOCATION. Back restores LOCATION, and back
        // again restores NORMAL.
        public var lastNavMode: NavMode? = null
        // Camera target and zoom saved on NAV by navModeUi; the restore methods treat a null or 0f
        // zoom as nothing saved.
        public var lastLatLng: LatLng? = null
        public var lastMapZoom: Float? = 0f
    }

    /**
     * A plain latitude/longitude pair used to build the zoomToSpan bounds.
     */
    data class NavLatLng(var lat: Double,var lng:Double)

    /**
     * The minimum vertical travel, in pixels, for the row swipe below to count.
     */
    private val FLING_MIN_DISTANCE = 100
    private val FLING_MIN_VELOCITY = 200
    private var currentMS: Long = System.currentTimeMillis()
    /**
     * Detects an upward swipe on a list row or on the detail card. DOWN clears and records the
     * start point and time, MOVE records the latest point, and UP collapses the sheet when the
     * press lasted over 100 ms and the finger rose more than FLING_MIN_DISTANCE. Example: down at
     * y=500 and a last move at y=350 after 150 ms give -150, so collapse() runs and the event is
     * consumed. Every other case returns false, so the row's click listener still fires.
     */
    private val navSelectItemLayoutTouchListener = object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            when (event?.getAction()) {
                MotionEvent.ACTION_DOWN -> {
                    rsetTouchListener()
                    mPosX = event!!.getX()
                    mPosY = event.getY()
                    currentMS = System.currentTimeMillis()
                }
                MotionEvent.ACTION_UP -> {
                    val currentMS_end = System.currentTimeMillis()
                    val duration = currentMS_end - currentMS
                    if (duration > 100 && mCurPosY - mPosY < 0.0f && Math.abs(mCurPosY - mPosY) > FLING_MIN_DISTANCE) {
                        collapse()
                        //up
                        return true
                    } else if (duration > 200 && mCurPosY - mPosY > 0.0f && Math.abs(mCurPosY - mPosY) > FLING_MIN_DISTANCE) {
                        //down
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    mCurPosX = event!!.getX()
                    mCurPosY = event.getY()
                }
            }
            return false
        }
    }

    /**
     * initMapMark needs a context for its bitmaps, so it runs here, where the activity is
     * attached, ahead of the view and map setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
        initMapMark()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Marks the view as ready; lazyLoad does nothing until this flag and visibility are both
        // true.
        isPrepared = true
        return inflater.inflate(R.layout.fragment_navigation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The MapView must receive onCreate with the saved state before the map is used; the other
        // lifecycle overrides forward the rest.
        aMapView.onCreate(savedInstanceState)
        val layout = LinearLayout(activity)
        // inflate with a non-null root attaches the card to that root and returns the root.
        // nearbyItemView is therefore the new LinearLayout wrapping the card, and it has no parent
        // yet, which lets locationModeUi add it.
        nearbyItemView = activity?.layoutInflater?.inflate(R.layout.fragment_main_rc_nearby_item3, layout) as ViewGroup?
        bottomSheetLayout()
        navBtn.setOnClickListener {
            navigationClick(it)
        }
        // In route mode with a fix, this only recenters on the device. Otherwise it leaves any
        // search and returns to the normal list. It then starts locating if the permission check
        // passes, or reloads stations around the known fix.
        gpsPositionIv.setOnClickListener {
            if (cLocation != null && modeUiType == NavMode.NAV) {
                val latLng = LatLng(cLocation!!.latitude, cLocation!!.longitude)
                aMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            } else {
                searchEt.setText("")
                normalModeUi()
                if (cLocation == null) {
                    val hasWifiPermission = PermissionUtils.verifyWifiPermissions(activity)
                    if (hasWifiPermission) {
                        LocationHelper.startLocation(OilApplication.instance)
                    }
                } else {
                    doQueryGAS(cLocation!!, "")
                }
            }
        }
        // Clears the search. The mode reset and reload run only when there was text, so a tap on
        // an empty box only hides the keyboard and blanks the label.
        searchInputClearIv.setOnClickListener {
            searchLabelTv.visibility = View.VISIBLE
            searchLabelTv.text = ""
            Util.hideKeyboard(searchEt)
            if (!TextUtils.isEmpty(searchEt.text.toString())) {
                searchEt.setText("")
                normalModeUi()
                if (cLocation != null) {
                    doQueryGAS(cLocation!!, "")//回复加油站默认数据
                }
            }
        }
        // Picks the screen to go back to from the mode that was active when the current one was
        // entered. When that record is NAV or null, the default branch resets to the normal list
        // and reloads stations.
        back_btn.setOnClickListener {
            when (modeUiType.lastNavMode) {
                NavMode.SEARCH_RESULT ->
                    restoreSearchResultModeUi()
                NavMode.SEARCH_RESULT_LIST ->
                    restoreSearchResultListModeUi()
                NavMode.LOCATION ->
                    restoreLocationModeUi()
                NavMode.NORMAL ->
                    restoreNormalModeUi()
                else -> {
                    normalModeUi()
                    if (cLocation != null) {
                        doQueryGAS(cLocation!!, "")//回复加油站默认数据
                    }
                }
            }
        }
        title.text = "路线规划"
        // Any of the four submit-type IME actions runs the search. The label shows the typed text
        // over the box, the keyboard closes, and stations are queried with the keyword if a fix
        // exists. Returning true consumes the action; other actions return false and get default
        // handling.
        searchEt.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_SEND) {
                searchLabelTv.visibility = View.VISIBLE
                searchLabelTv.text = searchEt.text.toString()
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                if (cLocation != null) {
                    doQueryGAS(cLocation!!, searchEt.text.toString())
                }
                return@setOnEditorActionListener true
            }
            false
        }
        // The label covers the text box; tapping it hides the label and opens the keyboard for
        // editing.
        searchLabelTv.setOnClickListener {
            searchLabelTv.visibility = View.GONE
            Util.showKeyboard(searchEt)
        }
    }

    /**
     * Switches to the normal list. Unlike restoreNormalModeUi, it records NORMAL as its own
     * previous mode, so back from here restores normal. It also snaps the sheet to its exit
     * position instead of showing the markers again. The searched POI marker is removed from both
     * the map and the tracked list.
     */
    private fun normalModeUi() {
        modeUiType = NavMode.NORMAL
        NavMode.NORMAL.lastNavMode = NavMode.NORMAL
        searchTitle.visibility = View.VISIBLE
        title_root.visibility = View.GONE
        mScrollLayout.visibility = View.VISIBLE
        mScrollLayout?.let {
            it.setToExit()
        }
        navBtnLayout.visibility = View.GONE
        navSelectItemLayout?.visibility = View.GONE
        searchResultLayout.visibility = View.GONE
        drivingRouteOverlay?.removeFromMap()
        poiSearchedMarker?.let {
            it.remove()
        }
        poiSearchedMarker?.let {
            markers.remove(it)
        }
        if (!navLatLngs.isEmpty()){
            zoomToSpan(navLatLngs)
        }
    }

    /**
     * Back-button target for NORMAL. It shows the same layouts as normalModeUi but leaves
     * lastNavMode and the sheet position alone, and it makes every tracked marker visible again
     * after route mode hid them.
     */
    private fun restoreNormalModeUi() {
        modeUiType = NavMode.NORMAL
        searchTitle.visibility = View.VISIBLE
        title_root.visibility = View.GONE
        mScrollLayout.visibility = View.VISIBLE
        navBtnLayout.visibility = View.GONE
        navSelectItemLayout?.visibility = View.GONE
        searchResultLayout.visibility = View.GONE
        drivingRouteOverlay?.removeFromMap()

        poiSearchedMarker?.remove()
        poiSearchedMarker?.let {
            markers.remove(it)
        }
        showMarkers()
        if (!navLatLngs.isEmpty()){
            zoomToSpan(navLatLngs)
        }
    }

    /**
     * Enters route mode for a station. Before switching, it saves the current mode, zoom and
     * camera target on NAV so back can return there. location_y is read as latitude and location_x
     * as longitude, and location_y must not be null. The route result arrives later in
     * onDriveRouteSearched.
     */
    public fun navModeUi(navigationBean: NavigationBean) {
        NavMode.NAV.lastNavMode = modeUiType
        NavMode.NAV.lastMapZoom = aMap?.cameraPosition?.zoom
        NavMode.NAV.lastLatLng = aMap?.cameraPosition?.target
        modeUiType = NavMode.NAV
        searchTitle.visibility = View.GONE
        title_root.visibility = View.VISIBLE
        title.text = "路线规划"
        navSelectItemLayout?.visibility = View.GONE
        mScrollLayout.visibility = View.GONE
        searchResultLayout.visibility = View.GONE
        navBtnLayout.visibility = View.VISIBLE
        navGasNameTv.text = navigationBean.fullName
        // The distance from the bean's range is shown at once, then replaced below by the
        // straight-line distance from lp.
        var meter = AMapUtil.getFriendlyLength(navigationBean.range.toInt())
        navGasDistanceTv.text = "距离：$meter"
        navGasAddressTv.text = "位置：${navigationBean.location}"
        var from = lp
        var to = LatLonPoint(navigationBean.location_y!!.toDouble(), navigationBean.location_x.toDouble())

        // Only the destination marker stays visible. findMarker needs an exact coordinate match,
        // so a station whose marker position differs even slightly leaves no marker shown.
        hideMarkers()
        val sL = AMapUtil.convertToLatLng(to)
        var findMarker = findMarker(sL)
        findMarker?.let {
            it.isVisible = true
        }

        meter = AMapUtil.getFriendlyLength(AMapUtil.calculateLineDistance(AMapUtil.convertToLatLng(from), AMapUtil.convertToLatLng(to)).toInt())
        navGasDistanceTv.text = "距离：$meter"
        // Stored for the map-app launchers as well as for the route query.
        fromAndTo = RouteSearch.FromAndTo(from, to)
        val driveRouteQuery = RouteSearch.DriveRouteQuery(fromAndTo, 2, null,
                null, "")// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        mRouteSearch?.calculateDriveRouteAsyn(driveRouteQuery)// 异步路径规划驾车模式查询
    }

    /**
     * Shows one station on the detail card, records the previous mode and centers on the station
     * at zoom 16. The container is emptied first, which also detaches the card wrapper, so adding
     * the wrapper again doesn't fail on an existing parent.
     */
    internal fun locationModeUi(navigationBean: NavigationBean?) {
        NavMode.LOCATION.lastNavMode = modeUiType
        modeUiType = NavMode.LOCATION
        searchTitle.visibility = View.VISIBLE
        title_root.visibility = View.GONE
        title.text = "位置信息"
        mScrollLayout.visibility = View.GONE
        navBtnLayout.visibility = View.GONE
        drivingRouteOverlay?.removeFromMap()
        navSelectItemLayout.removeAllViewsInLayout()
        navSelectItemLayout?.addView(nearbyItemView)
        navSelectItemLayout.visibility = View.VISIBLE
        setSelectItemLayout(nearbyItemView, navigationBean)

        // A station without coordinates leaves the camera where it is.
        if (!TextUtils.isEmpty(navigationBean?.location_y) && !TextUtils.isEmpty(navigationBean?.location_x)) {
            val latLng = LatLng(navigationBean!!.location_y!!.toDouble(), navigationBean.location_x.toDouble())
            aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
        }
    }

    /**
     * Back-button target for LOCATION. The card shows again with the station it last held, and the
     * camera returns to the target and zoom saved when route mode was entered.
     */
    private fun restoreLocationModeUi() {
        modeUiType = NavMode.LOCATION
        searchTitle.visibility = View.VISIBLE
        title_root.visibility = View.GONE
        mScrollLayout.visibility = View.GONE
        navBtnLayout.visibility = View.GONE
        drivingRouteOverlay?.removeFromMap()
        navSelectItemLayout.visibility = View.VISIBLE

        if (NavMode.NAV.lastMapZoom != null && NavMode.NAV.lastMapZoom!! != 0f && NavMode.NAV.lastLatLng != null) {
            aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(NavMode.NAV.lastLatLng, NavMode.NAV.lastMapZoom!!))
        }
    }

    /**
     * Shows the search result list with the sheet animated to its exit position; the searched POI
     * marker is destroyed and untracked.
     */
    internal fun searchResultListModeUi() {
        NavMode.SEARCH_RESULT_LIST.lastNavMode = modeUiType
        modeUiType = NavMode.SEARCH_RESULT_LIST
        searchTitle.visibility = View.VISIBLE
        title_root.visibility = View.GONE
        title.text = "搜索结果"
        mScrollLayout.visibility = View.VISIBLE
        mScrollLayout?.let {
            it.scrollToExit()
        }
        navBtnLayout.visibility = View.GONE
        navSelectItemLayout?.visibility = View.GONE
        searchResultLayout.visibility = View.GONE
        drivingRouteOverlay?.removeFromMap()

        poiSearchedMarker?.let { it ->
            it.destroy()
        }
        poiSearchedMarker?.let {
            markers.remove(it)
        }
        if (!navLatLngs.isEmpty()){
            zoomToSpan(navLatLngs)
        }
    }

    /**
     * Back-button target for SEARCH_RESULT_LIST. It shows the same layouts without the sheet
     * animation and makes all tracked markers visible again.
     */
    private fun restoreSearchResultListModeUi() {
        modeUiType = NavMode.SEARCH_RESULT_LIST
        searchTitle.visibility = View.VISIBLE
        title_root.visibility = View.GONE
        mScrollLayout.visibility = View.VISIBLE
        navBtnLayout.visibility = View.GONE
        navSelectItemLayout?.visibility = View.GONE
        searchResultLayout.visibility = View.GONE
        drivingRouteOverlay?.removeFromMap()
        poiSearchedMarker?.let {
            it.destroy()
        }
        poiSearchedMarker?.let {
            markers.remove(it)
        }
        showMarkers()
        if (!navLatLngs.isEmpty()){
            zoomToSpan(navLatLngs)
        }
    }


    /**
     * Shows the single-result card for a POI and records the previous mode;
     * setSearchResultModeData fills in the card's text and buttons.
     */
    private fun searchResultModeUi(poiItem: PoiItem) {
        NavMode.SEARCH_RESULT.lastNavMode = modeUiType
        modeUiType = NavMode.SEARCH_RESULT
        searchTitle.visibility = View.VISIBLE
        searchResultLayout.visibility = View.VISIBLE
        title_root.visibility = View.GONE
        mScrollLayout.visibility = View.GONE
        navBtnLayout.visibility = View.GONE
        navSelectItemLayout.visibility = View.GONE
        drivingRouteOverlay?.removeFromMap()
        setSearchResultModeData(poiItem)
    }

    /**
     * Back-button target for SEARCH_RESULT. It shows the card and markers again and restores the
     * camera saved on NAV.
     */
    private fun restoreSearchResultModeUi() {
        modeUiType = NavMode.SEARCH_RESULT
        searchTitle.visibility = View.VISIBLE
        searchResultLayout.visibility = View.VISIBLE
        title_root.visibility = View.GONE
        mScrollLayout.visibility = View.GONE
        navBtnLayout.visibility = View.GONE
        navSelectItemLayout.visibility = View.GONE
        drivingRouteOverlay?.removeFromMap()
        showMarkers()
        if (NavMode.NAV.lastMapZoom != null && NavMode.NAV.lastMapZoom!! != 0f && NavMode.NAV.lastLatLng != null) {
            aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(NavMode.NAV.lastLatLng, NavMode.NAV.lastMapZoom!!))
        }
    }

    /**
     * Fills the search card and rebinds its three click listeners on each call, replacing those
     * from an earlier result. Without a start fix or a POI point it only shows a toast, and the
     * card keeps its previous contents.
     */
    private fun setSearchResultModeData(poiItem: PoiItem) {
        val from = lp
        val to = poiItem.latLonPoint
        if (lp == null || to == null) {
            toastShort("请稍候再试")
        } else {
            fromAndTo = RouteSearch.FromAndTo(from, to)
            searchResultNameTv.text = poiItem.title
            // The straight-line distance, truncated to whole meters; the same value becomes the
            // bean's range string for route mode.
            val meter = AMapUtil.calculateLineDistance(AMapUtil.convertToLatLng(from), AMapUtil.convertToLatLng(to)).toInt()
            searchResultDistanceTv.text = "距离：" + AMapUtil.getFriendlyLength(meter)
            searchResultAddressTv.text = "位置：${poiItem.snippet}"
            searchResultNavBtn.setOnClickListener {
                // Builds a NavigationBean with longitude in location_x and latitude in location_y,
                // the layout navModeUi reads.
                navModeUi(NavigationBean(poiItem.title, poiItem.snippet, meter.toString(), location_x = poiItem.latLonPoint.longitude.toString(), location_y = poiItem.latLonPoint.latitude.toString()))
            }
            backNavBtn.setOnClickListener {
                normalModeUi()
                searchEt.setText("")
                // Wraps the POI in an AMapLocation so that doQueryGAS lists stations around the
                // POI rather than around the device.
                val location = AMapLocation("")
                location.latitude = poiItem.latLonPoint.latitude
                location.longitude = poiItem.latLonPoint.longitude
                doQueryGAS(location, "", false) // 搜索加油站
            }
            searchResultLayout.setOnClickListener {
                // Recenters on poiResult, which onPoiSearched sets to the same first hit this card
                // shows.
                if (poiResult != null && poiResult?.latLonPoint != null) {
                    val latLng = AMapUtil.convertToLatLng(poiResult?.latLonPoint)
                    aMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
                }
            }
        }
    }

    /**
     * Sets up the sliding station list, whose rows use the same layout and binder as the detail
     * card. The offsets here are starting values: lazyLoad later sets minOffset to the search
     * bar's height, and SetNavDataRunnable resizes the max and exit offsets from the first row.
     * The background starts fully transparent, and ScrollChangedListener raises its alpha as the
     * sheet opens.
     */
    private fun bottomSheetLayout() {
        val lm = LinearLayoutManager(activity)
        sheetDialogRecyclerView.layoutManager = lm

        val itemDecoration= DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(ContextCompat.getDrawable(activity!!, R.drawable.recycler_view_divider_line_drawable)!!)
        sheetDialogRecyclerView.addItemDecoration(itemDecoration)
        sheetDialogRecyclerViewAdapter = object : BaseQuickAdapter<NavigationBean, BaseViewHolder>(R.layout.fragment_main_rc_nearby_item3, poiItemsData) {
            override fun convert(helper: BaseViewHolder?, item: NavigationBean?) {
                setSelectItemLayout(helper?.itemView as ViewGroup?, item)
            }
        }
        sheetDialogRecyclerViewAdapter?.bindToRecyclerView(sheetDialogRecyclerView)
        sheetDialogRecyclerView.adapter = sheetDialogRecyclerViewAdapter
        mScrollLayout.setMinOffset(120)
        // Half the window height in pixels; e.g. a 1920 px window gives 960.
        mScrollLayout.setMaxOffset((Util.getWindowHeight(activity) * 0.5).toInt())
        mScrollLayout.setExitOffset(520)
        mScrollLayout.setIsSupportExit(true)
        mScrollLayout.setAllowHorizontalScroll(true)
        mScrollLayout.setOnScrollChangedListener(mOnScrollChangedListener)
        mScrollLayout.setToExit()
        mScrollLayout.getBackground().setAlpha(0)
    }

    /**
     * 根据点查找mark
     */
    internal fun findMarker(latLng: LatLng): Marker? {
        // A linear scan that returns the first tracked marker whose options position equals the
        // point exactly as doubles. No tolerance is applied, so a point parsed from different text
        // can miss.
        markers.forEach {
            val oLatLng = it.options.position
            if (oLatLng.latitude == latLng.latitude && oLatLng.longitude == latLng.longitude) {
                return it
            }
        }
        return null
    }

    /**
     * Changes visibility only; the markers stay on the map and in the list, unlike clearMarkers,
     * which removes them.
     */
    private fun hideMarkers() {
        markers.forEach {
            it.isVisible = false
        }
    }

    private fun showMarkers() {
        markers.forEach {
            it.isVisible = true
        }
    }

    private fun hideMarker(marker: Marker?) {
        marker?.let {
            it.isVisible = false
        }
    }

    /**
     * Removes each tracked marker from the map, then empties the list; markers that were never
     * added to the list stay on the map.
     */
    internal fun clearMarkers() {
        markers.forEach {
            it.remove()
        }
        markers.clear()
    }

    /**
     * Destroys every tracked marker except markerLocation, then leaves the list holding only
     * markerLocation, if one exists.
     */
    private fun clearOtherMarkers() {
        markers.forEach {
            if (!it.equals(markerLocation)) {
                it.destroy()
            }
        }
        markers.clear()
        markerLocation?.let {
            markers.add(it)
        }
    }

    /**
     * 往地图上添加marker。
     */
    internal fun addToMapDrawable(aMap: AMap, infoWindowLayout: List<PoiItem>, imgId: BitmapDescriptor?) {
        // Adds one marker per POI, titled and snippeted from it, all with the same icon. Each
        // marker is appended to markers so later hide, show and lookup calls cover it.
        for (item in infoWindowLayout) {
            val poiMarker = aMap.addMarker(MarkerOptions().position(LatLng(item.latLonPoint.latitude, item.latLonPoint.longitude)).title(item.title)
                    .snippet(item.snippet).icon(imgId))
            markers.add(poiMarker)
        }
    }

    /**
     * Builds both descriptors from mipmap resources through AMapUtil.getBitmap; the icon fields
     * stay null until this runs.
     */
    private fun initMapMark() {
        gasBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(AMapUtil.getBitmap(activity, R.mipmap.nav_gas_default))
        searchBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(AMapUtil.getBitmap(activity, R.mipmap.nav_search_result))
    }

    /**
     * 根据搜索定点坐标添加mark
     */
    private fun addPoiSearchedToMapDrawable(aMap: AMap, poiItem: PoiItem) {
        // Keeps at most one search marker: the old one leaves the list and the map before the new
        // one is added, tracked and centered on.
        if (poiSearchedMarker != null) {
            markers.remove(poiSearchedMarker!!)
        }
        if (poiSearchedMarker != null) {
            poiSearchedMarker?.let {
                it.remove()
            }
        }
        poiSearchedMarker = aMap.addMarker(MarkerOptions().position(LatLng(poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude)).title(poiItem.title)
                .snippet(poiItem.snippet).icon(searchBitmapDescriptor))
        poiSearchedMarker?.let {
            markers.add(it)
        }
        val latLng = LatLng(poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude)
        if (null != aMap)
            aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng))
    }

    /**
     * 往地图上添加poiSearchedMarker。
     */
    internal fun addOldPoiSearchedToMapDrawable(aMap: AMap) {
        // Replaces the existing search marker with a new one that copies its position, title and
        // snippet and uses the search icon, then tracks the new one. With no search marker,
        // nothing is added.
        if (poiSearchedMarker != null) {
            poiSearchedMarker?.let {
                it.remove()
            }
            markers.remove(poiSearchedMarker!!)
            poiSearchedMarker = aMap.addMarker(MarkerOptions().position(LatLng(poiSearchedMarker!!.position.latitude, poiSearchedMarker!!.position.longitude))
                    .title(poiSearchedMarker?.title).snippet(poiSearchedMarker?.snippet).icon(searchBitmapDescriptor))
        }
        poiSearchedMarker?.let {
            markers.add(it)
        }
    }

    /**
     * 根据定位坐标添加mark
     */
    private fun addLocationMark(lpc: LatLonPoint) {
        // Replaces the own-location marker. The marker isn't added to markers here, so hide, show
        // and lookup ignore it unless clearOtherMarkers has added it.
        markerLocation?.let {
            it.remove()
        }
        markerLocation = aMap!!.addMarker(MarkerOptions().position(LatLng(lpc.latitude, lpc.longitude)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.nav_location)))
    }

    override fun onGetInputtips(tipList: MutableList<Tip>?, rCode: Int) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS && tipList != null) {
            val names = ArrayList<String>()
            tipList.forEach {
                names.add(it.name)
            }
            val adapter = ArrayAdapter<String>(activity!!, R.layout.route_inputs, names)
            adapter.notifyDataSetChanged()
        } else {
            Toast.makeText(OilApplication.instance, "" + rCode, Toast.LENGTH_SHORT).show()
        }
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri);
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host that implements the interface is kept; otherwise listener stays null and
        // onButtonPressed does nothing.
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                NavigationFragment().apply {
                    arguments = Bundle().apply {
                        putString("param1", param1)
                        putString("param2", param2)
                    }
                }
    }

    override fun getInfoWindow(marker: Marker?): View? {
        return null
    }

    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    /**
     * Consumes every marker tap by returning true, after opening the marker's info window. In
     * LOCATION or NORMAL mode, it looks for list rows whose location strings equal the marker's
     * coordinates turned into strings, so text like "116.40" won't match a marker at 116.4. Each
     * matching row calls locationModeUi, and the last match is the one shown.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        if (marker != null) {
            marker.showInfoWindow()
            if ((modeUiType == NavMode.LOCATION || modeUiType == NavMode.NORMAL) && sheetDialogRecyclerViewAdapter?.data != null) {
                sheetDialogRecyclerViewAdapter?.let {
                    it.data.forEach {
                        if (it.location_x.equals(marker.position.longitude.toString()) && it.location_y.equals(marker.position.latitude.toString())) {
                            locationModeUi(it)
                        }
                    }
                }
            }
        }
        return true
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
    }

    /**
     * Dismisses the progress dialog shown by doSearchQuery first, whatever the outcome. A
     * successful result for an older query is dropped without a toast; otherwise only the first
     * POI is used, both for the card and for the single search marker.
     */
    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
        dismissNetworkDialog()
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult?.query != null) {// 搜索poi的结果
                if (poiResult.query == query) {// 是否是同一条
                    val mTmpDatas = poiResult.pois// 取得第一页的poiitem数据，页数从数字0开始
                    if (mTmpDatas.size > 0) {
                        this.poiResult = mTmpDatas[0]
                        searchResultModeUi(mTmpDatas[0])
                        addPoiSearchedToMapDrawable(aMap!!, mTmpDatas[0])
                    } else {
                        toastShort("没有搜到结果")
                    }
                }
            } else {
                toastShort("没有搜到结果")
            }
        } else {
            toastShort("没有搜到结果")
        }
    }

    override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {
    }

    override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {
    }

    override fun onMapClick(p0: LatLng?) {
    }

    override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {
    }

    /**
     * Draws only the first path of a successful result, after removing any earlier route. The
     * overlay's own start and end markers are removed after addToMap, so only the line remains
     * beside the station marker, and zoomToSpan fits the camera to the route.
     */
    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            drivingRouteOverlay?.removeFromMap()
            if (result?.paths != null) {
                if (result.paths.size > 0) {
                    mDriveRouteResult = result
                    val drivePath = mDriveRouteResult!!.paths[0]
                    drivingRouteOverlay = DrivingRouteOverlay(OilApplication.instance, aMap, drivePath, mDriveRouteResult?.startPos,
                            mDriveRouteResult?.targetPos, null)
                    drivingRouteOverlay?.setNodeIconVisibility(false)//设置节点marker是否显示
                    drivingRouteOverlay?.setIsColorfulline(true)//是否用颜色展示交通拥堵情况
                    drivingRouteOverlay?.removeFromMap()
                    drivingRouteOverlay?.addToMap()
                    drivingRouteOverlay?.zoomToSpan()
                    drivingRouteOverlay?.endMarker?.let {
                        it.remove()
                    }
                    drivingRouteOverlay?.startMarker?.let {
                        it.remove()
                    }
                } else {
                    toastShort("没有结果")
                }
            } else {
                toastShort("没有结果")
            }
        } else {
            toastShort("没有结果")
        }
    }

    /**
     * Resets to the normal list, which snaps the sheet to its exit position, then closes the sheet
     * on the main thread 50 ms later.
     */
    private fun collapse() {
        normalModeUi()
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                mScrollLayout?.let {
                    it.scrollToClose()
                }
            }
        }, 50)
    }

    /**
     * Forwarded so the MapView releases its resources together with the fragment's view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        aMapView?.onDestroy()
    }

    /**
     * Runs the one-time setup only when the view exists, the fragment is visible and the setup
     * hasn't run before. The order is: map, then the map-app list, then the location start if the
     * permission check passes.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return
        }
        isFirstLoad = false
        initMap()
        initNavMaps()
        val hasWifiPermission = PermissionUtils.verifyWifiPermissions(activity)
        if (hasWifiPermission) {
            LocationHelper.startLocation(OilApplication.instance)
        }
        // The post defers this until after layout, when searchTitle has its real height; read
        // earlier, the height would be 0.
        mScrollLayout?.post(object : Runnable {
            override fun run() {
                mScrollLayout.minOffset = searchTitle.getHeight()
            }
        })
    }

    private fun setGpsPositionIvLayout() {
        val nearH = nearbyItemView!!.height
        val h = Util.dip2px(OilApplication.instance, 68f)
        val lp = gpsPositionIv.layoutParams
    }

    /**
     * Both handled request codes start location when the permission is granted and show a toast
     * otherwise, each with its own message; other codes only reach super.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            86 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationHelper.startLocation(OilApplication.instance)
                } else {
                    toastShort("GPS定位权限关闭，无法定位")
                }
            }
            87 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationHelper.startLocation(OilApplication.instance)
                } else {
                    toastShort("定位权限关闭，无法定位")
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * scrollLayout的滑动事件
     */
    private fun rsetTouchListener() {
        // Clears both touch points on every ACTION_DOWN, so a new gesture never reuses the
        // previous gesture's positions.
        mPosX = 0f
        mPosY = 0f
        mCurPosX = 0f
        mCurPosY = 0f
    }

    /**
     * 按位置和关键字查询加油站列表
     */
    private fun doQueryGAS(location: AMapLocation, keyWord: String, isZB: Boolean = false) {
        // Sends latitude and longitude as strings along with the keyword; the resets use an empty
        // keyword to load the default list. The response goes to a GasQuerySubscriber that holds
        // this fragment, the keyword, the location and isZB.
        RetrofitClientProxy.getInstance().reqNavigationList(ReqNavigationListBean(location.latitude.toString(), location.longitude.toString(), "", keyWord = keyWord), GasQuerySubscriber(this, keyWord, location, isZB))
    }

    /**
     * Swaps the sheet's rows for the new list, then runs SetNavDataRunnable 100 ms later, which
     * gives the RecyclerView time to lay out the new rows.
     */
    internal fun setNavData(nas: List<NavigationBean>?) {
        sheetDialogRecyclerViewAdapter?.replaceData(nas as MutableCollection<out NavigationBean>)
        sheetDialogRecyclerView?.postDelayed(SetNavDataRunnable(this), 100)
    }

    /**
     * Fits the camera to every point, with 300 px of padding.
     */
    public fun zoomToSpan(navLatLngs: List<NavLatLng>?) {
        val bounds = getLatLngBounds(navLatLngs)
        aMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300))
    }

    /**
     * Builds the smallest box that contains all the points.
     */
    private fun getLatLngBounds(navLatLngs: List<NavLatLng>?): LatLngBounds {
        val wordbuilder = LatLngBounds.builder()
        navLatLngs?.forEach {
            wordbuilder.include(LatLng(it.lat, it.lng))
        }
        var bounds = wordbuilder.build()
        return bounds
    }


    /**
     * 定位蓝点样式
     */
    private fun locationStyle(): MyLocationStyle {
        // Style for the own-location dot: a custom icon, an update interval of 120000 ms (two
        // minutes), and an accuracy circle made invisible because both of its colors have alpha 0.
        val locationStyle = MyLocationStyle()
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.nav_location))
        locationStyle.interval(120000)
        locationStyle.myLocationType(6)
        locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//圆形区域填充颜色
        locationStyle.strokeColor(Color.argb(0, 0, 0, 0));//圆形区域边框颜色

        return locationStyle
    }

    /**
     * 初始化AMap对象
     */
    private fun initMap() {
        // The first call takes the map from the view, wires the click, marker and location
        // callbacks, and creates RouteSearch with this fragment as its listener. It then sets the
        // zoom and style and turns off the listed buttons and gestures. A later call instead
        // clears every overlay and turns the location dot back on.
        if (aMap == null) {
            aMap = aMapView.map
            aMap?.setOnMapClickListener(this)
            aMap?.setOnMarkerClickListener(this)
            aMap?.setOnMyLocationChangeListener(this)
            mRouteSearch = RouteSearch(activity)//初始化 RouteSearch 对象
            mRouteSearch!!.setRouteSearchListener(this)
            // zoomTo sets an absolute zoom level of 14.
            aMap?.moveCamera(CameraUpdateFactory.zoomTo(14.0f))//地图缩放
            aMap?.mapType = AMap.MAP_TYPE_NORMAL
            aMap?.setMyLocationStyle(locationStyle())
            aMap?.uiSettings?.isMyLocationButtonEnabled = false
            aMap?.uiSettings?.isZoomControlsEnabled = false
            aMap?.uiSettings?.isTiltGesturesEnabled = false
            aMap?.uiSettings?.isRotateGesturesEnabled = false
            aMap?.isMyLocationEnabled = true
        } else {
            aMap?.clear()
            aMap?.setMyLocationStyle(locationStyle())
            aMap?.isMyLocationEnabled = true
            aMap?.uiSettings?.isScaleControlsEnabled = false
            aMap = aMapView.map
        }
    }

    /**
     * POI关键字搜索
     */
    internal fun doSearchQuery(keyWord: String, cityStr: String) {
        // Starts a city-limited POI search for the keyword, first page of 10, and shows a progress
        // dialog that onPoiSearched dismisses. The query is kept so that the callback can ignore
        // stale results.
        currentPage = 0//指定第几页开始
        query = PoiSearch.Query(keyWord, "", cityStr)// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query?.setPageSize(10)// 设置每页最多返回多少条poiitem
        query?.setPageNum(currentPage)// 设置查第一页
        query?.setCityLimit(true)   //是否限制在当前城市
        val poiSearch = PoiSearch(this.context, query)
        poiSearch.setOnPoiSearchListener(this)

        showNetworkDialog()
        poiSearch.searchPOIAsyn()
    }

    /**
     * 处理底部上拉布局
     */
    private fun setSelectItemLayout(rootView: ViewGroup?, navigationBean: NavigationBean?) {
        // Binds one station to a detail card or list row. Because rows are reused, each field is
        // reset before it is set: rating to 0, coupons hidden, discount invisible, service area
        // cleared. With a null root, the view updates do nothing.
        rootView?.let {
            it.findViewById<TextView>(com.cyvebex.app.oil.R.id.gasNameTv)?.text = navigationBean?.fullName
        }
        rootView?.let {
            it.findViewById<TextView>(R.id.gasAddressTv)?.text = navigationBean?.location
        }
        // range is text; e.g. "1500" is passed to AMapUtil.getFriendlyLength as 1500, and a null
        // range shows an empty distance.
        val meter = navigationBean?.range?.let { AMapUtil.getFriendlyLength(it.toInt()) } ?: ""
        rootView?.let {
            it.findViewById<TextView>(R.id.distanceTv)?.text = "$meter"
        }
        rootView?.findViewById<RatingBar>(R.id.gasStarBar1)?.setRating(0f)
        // voteSum becomes the rating only when it is numeric; otherwise the 0 set above stays.
        val ratingStr = navigationBean?.voteSum
        ratingStr?.let {
            if (!TextUtils.isEmpty(it) && Util.isNumeric(it)) {
                val ratingValue = it.toFloat()
                rootView?.findViewById<RatingBar>(R.id.gasStarBar1)?.rating = ratingValue
            }
        }
        val giftLayout = rootView?.findViewById<ViewGroup?>(com.cyvebex.app.oil.R.id.giftLayout)
        val giftTv1 = rootView?.findViewById<TextView>(R.id.giftTv1)
        val giftTv2 = rootView?.findViewById<TextView>(R.id.giftTv2)
        giftLayout?.visibility = View.GONE
        giftTv1?.text = ""
        giftTv2?.text = ""
        // The gift row shows when there is at least one coupon. One coupon shows only the first
        // text; two or more show both.
        navigationBean?.coupon_Val?.let {
            if (!it.isEmpty()) {
                giftLayout?.visibility = View.VISIBLE
            }
            if (it.size == 1) {
                giftTv1?.visibility = View.VISIBLE
                giftTv2?.visibility = View.GONE
            }
            if (it.size >= 2) {
                giftTv1?.visibility = View.VISIBLE
                giftTv2?.visibility = View.VISIBLE
            }
        }
        // Only the first two coupon texts are used; e.g. three coupons fill giftTv1 and giftTv2,
        // and the third is dropped.
        navigationBean?.coupon_Val?.let {
            it.forEachIndexed { index, s ->
                if (index == 0) {
                    giftTv1?.text = s
                }
                if (index == 1) {
                    giftTv2?.text = s
                }
            }
        }
        val discountTv = rootView?.findViewById<TextView>(R.id.discountTv)
        val discountBgIv = rootView?.findViewById<ImageView>(R.id.discountBgIv)
        discountBgIv?.visibility = View.INVISIBLE
        discountTv?.visibility = View.INVISIBLE
        // A discount shows only for lessType "1" with a non-empty formatted price. The price is
        // formatted to one decimal and a one-character suffix is appended. AbsoluteSizeSpan with
        // dip=true then draws the number at 12 dp and the suffix at 8 dp; e.g. "8.5" becomes a
        // 4-character string, with characters 0 to 3 large and 3 to 4 small.
        if (navigationBean?.lessType == "1") {
            val te = Util.formatDot(navigationBean?.less_Val?.price, 1)
            discountTv?.text = te
            if (!TextUtils.isEmpty(discountTv?.text)) {
                discountTv?.visibility = View.VISIBLE
                discountBgIv?.visibility = View.VISIBLE
                val tes = "${te}折"
                val sp = SpannableString(tes)
                sp.setSpan(AbsoluteSizeSpan(12, true), 0, tes.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sp.setSpan(AbsoluteSizeSpan(8, true), tes.length - 1, tes.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                discountTv?.text = sp
                discountTv?.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        // Route and card clicks both need non-empty coordinates. The route click enters route
        // mode; the card click recenters on the station and opens its marker's info window.
        rootView?.findViewById<View>(R.id.routeClickLayout)?.setOnClickListener {
            if (!TextUtils.isEmpty(navigationBean?.location_x) && !TextUtils.isEmpty(navigationBean?.location_y)) {
                navModeUi(navigationBean!!)
            }
        }
        rootView?.findViewById<View>(R.id.nearbyRootLayout)?.setOnClickListener {
            if (!TextUtils.isEmpty(navigationBean?.location_x) && !TextUtils.isEmpty(navigationBean?.location_y)) {
                val latLng = LatLng(navigationBean!!.location_y!!.toDouble(), navigationBean.location_x.toDouble())
                aMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
                val findMarker = findMarker(latLng)
                findMarker?.let {
                    findMarker.showInfoWindow()
                }
            }
        }
        // Swipe detection on the card: an upward swipe collapses the sheet and consumes the event,
        // so the card's click doesn't fire.
        rootView?.findViewById<View>(R.id.nearbyRootLayout)?.setOnTouchListener(navSelectItemLayoutTouchListener)
        if (!TextUtils.isEmpty(navigationBean?.logo)) {
            // lastLogo is shared by the whole fragment and records the logo path loaded most
            // recently. Views are reused, so the logo is loaded for every view.
            rootView?.let {
                it.findViewById<ImageView?>(com.cyvebex.app.oil.R.id.gasLogoIv)?.let {
                    lastLogo = navigationBean?.logo
                    // Glide.with(this) ties the load to the fragment's lifecycle; the logo path is
                    // appended to a fixed base URL.
                    Glide.with(this).load("https://img.example" + navigationBean?.logo).apply(GlideRequestOptions.gasOptions).into(it)
                }
            }
        } else {
            // Without a logo path, the default image replaces whatever a reused view showed
            // before.
            rootView?.findViewById<ImageView>(com.cyvebex.app.oil.R.id.gasLogoIv)?.setImageResource(R.mipmap.default_logo)
        }
        // Clears the previous service icons or address before rebuilding them.
        val otherServiceLayout = rootView?.findViewById<ViewGroup?>(R.id.otherServiceLayout)
        otherServiceLayout?.removeAllViewsInLayout()
        val addressTv = layoutInflater.inflate(R.layout.gas_address_tv_layout, null) as TextView
        val services = navigationBean?.service
        // Shows at most four service icons (indices 0 to 3), each decoded from its HTML code and
        // drawn with fontIconTypeface when one is set. A divider follows an icon only if another
        // icon comes after it; e.g. six services give four icons and three dividers, and two
        // services give two icons and one divider.
        if (services != null && services.isNotEmpty()) {
            rootView?.findViewById<TextView>(R.id.labelTv)?.text = "我们的服务："
            services.forEachIndexed { index, fwBean ->
                if (index > 3) {
                    return@forEachIndexed
                }
                val lineTv = layoutInflater.inflate(R.layout.icon_font_line_tv_layout, null)
                val serviceIconIv3 = (layoutInflater.inflate(R.layout.icon_font_tv_layout, null) as TextView)
                fontIconTypeface?.let {
                    serviceIconIv3.typeface = it
                }
                // The overload with flags exists from Android N; older versions use the
                // single-argument form.
                serviceIconIv3.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(fwBean.code, Html.FROM_HTML_MODE_LEGACY)
                else
                    Html.fromHtml(fwBean.code)
                otherServiceLayout?.addView(serviceIconIv3, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                if (index < services.size - 1 && index < 3) {
                    val lp = LinearLayout.LayoutParams(Util.dip2px(activity, 1f), Util.dip2px(activity, 16f))
                    lp.marginStart = Util.dip2px(activity, 8f)
                    lp.marginEnd = Util.dip2px(activity, 8f)
                    otherServiceLayout?.addView(lineTv, lp)
                }
            }
        } else {
            // With no services, the label changes and the station address is shown in place of the
            // icons.
            rootView?.findViewById<TextView>(R.id.labelTv)?.text = "油站地址："
            addressTv.text = navigationBean?.location
            otherServiceLayout?.addView(addressTv)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the MapView save its own state into the same bundle.
        aMapView?.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        aMapView?.onPause()
        // Paired with setAMapLocationListener in onResume, so the listener is handed back each
        // time the fragment pauses.
        LocationHelper.reAMapLocationListener(locationListener)
    }


    override fun onStop() {
        super.onStop()
        // The location dot is turned off when the fragment stops and turned back on in onResume.
        aMap?.isMyLocationEnabled = false
    }

    var lastLogo: String? = ""
    override fun onResume() {
        // The location listener is set before super.onResume and MapView.onResume run; the dot
        // style is then applied again and the dot enabled.
        LocationHelper.setAMapLocationListener(locationListener)
        super.onResume()
        aMapView?.onResume()
        aMap?.setMyLocationStyle(locationStyle())
        aMap?.isMyLocationEnabled = true
    }

    /**
     * One external map app: its display name, its package, and whether it was found when the list
     * was built.
     */
    data class MapBean(var name: String, var pkgName: String, var isInstalled: Boolean)

    private val mapBeans = ArrayList<MapBean>()

    /**
     * Rebuilds the list from scratch, always adding the same three entries in a fixed order, each
     * flagged by whether its package is installed.
     */
    private fun initNavMaps() {
        mapBeans.clear()
        if (isAppInstalled(context, "com.autonavi.minimap")) {// 高德地图
            mapBeans.add(MapBean("高德地图", "com.autonavi.minimap", true))
        } else {
            mapBeans.add(MapBean("高德地图", "com.autonavi.minimap", false))
        }
        if (isAppInstalled(context, "com.baidu.BaiduMap")) {// 百度地图
            mapBeans.add(MapBean("百度地图", "com.baidu.BaiduMap", true))
        } else {
            mapBeans.add(MapBean("百度地图", "com.baidu.BaiduMap", false))
        }
        if (isAppInstalled(context, "com.tencent.map")) {// 腾讯地图
            mapBeans.add(MapBean("腾讯地图", "com.tencent.map", true))
        } else {
            mapBeans.add(MapBean("腾讯地图", "com.tencent.map", false))
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a missing package, which is caught here, so
     * a missing app and a null context both give false.
     */
    private fun isAppInstalled(context: Context?, pkgName: String): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            val packageManager = context?.packageManager
            if (packageManager != null)
                packageInfo = packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return packageInfo != null
    }
    private fun navigationClick(view: View) {
        // Once initNavMaps has run, mapBeans holds three entries, so this alert appears only for a
        // tap before lazyLoad's setup; otherwise the picker opens.
        if (mapBeans.isEmpty()) {
            with(activity as BaseFragmentActivity) {
                dialogHelper.alert("温馨提示", "您的手机未安装高德地图，百度地图，腾讯地图应用，请先安装其中之一。", "", null, "确定", NavigationClickListener())
            }
            return
        }
        showDialog()
    }
    private fun showDialog() {
        // Cancels any open picker before building a new one, so only one sheet exists at a time.
        sheetDialog?.cancel()
        sheetDialog = BottomSheetDialog(context!!)

        val rootView = layoutInflater.inflate(R.layout.route_plan_select_map, null)
        rootView.findViewById<View>(R.id.closeLayout)?.setOnClickListener {
            sheetDialog?.dismiss()
        }
        val selectRecyclerView = rootView.findViewById<RecyclerView>(R.id.selectRecyclerView)!!

        initSelectRv(selectRecyclerView)
        sheetDialog?.setContentView(rootView)

        sheetDialog?.show()
    }

    /**
     * Lists every map app. Tapping an installed one launches it with the route in fromAndTo;
     * tapping a missing one shows an alert naming that app. The picker sheet stays open in both
     * cases.
     */
    private fun initSelectRv(selectRecyclerView: RecyclerView) {
        val layoutManager = LinearLayoutManager(context)
        selectRecyclerView.layoutManager = layoutManager
        val adapter = object : BaseQuickAdapter<MapBean, BaseViewHolder>(R.layout.route_plan_select_map_list_item, mapBeans) {
            override fun convert(helper: BaseViewHolder?, item: MapBean?) {
                helper?.setText(R.id.mapNameTv, item?.name)
            }
        }
        adapter.setEnableLoadMore(false)
        adapter.setOnItemClickListener { adapter, view, position ->
            if ((adapter.getItem(position) as MapBean).isInstalled) {// 是否安装地图客户端
                when ((adapter.getItem(position) as MapBean).pkgName) {
                    "com.autonavi.minimap" ->// 高德地图
                        startGaode()
                    "com.baidu.BaiduMap"-> { // 百度地图
                        startBaidu()
                    }
                    "com.tencent.map"-> { // 腾讯地图
                        startTencent()
                    }
                }
            } else {
                // Fallback text naming all three apps, used only if the package matches none of
                // the branches below.
                var tips = "高德地图，百度地图，腾讯地图 其中之一"
                when ((adapter.getItem(position) as MapBean).pkgName) {
                    "com.autonavi.minimap" ->// 高德地图
                        tips = "高德地图"
                    "com.baidu.BaiduMap"-> { // 百度地图
                        tips = "百度地图"
                    }
                    "com.tencent.map"-> { // 腾讯地图
                        tips = "腾讯地图"
                    }
                }
                with(activity as BaseFragmentActivity) {
                    dialogHelper.alert("温馨提示", "您的手机未安装 $tips 应用，请先安装。", "", null, "确定", InitSelectRvListener())
                }
            }
        }
        selectRecyclerView.adapter = adapter
    }

    /**
     * 启动百度地图
     */
    private fun startBaidu() {// 百度地图
        // Opens the external app by URI to navigate to fromAndTo's destination, with the
        // coordinates declared as gcj02; the start point isn't sent.
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.setData(Uri.parse("baidumap://map/navi?coord_type=gcj02&location=" + fromAndTo!!.to.latitude
                + ',' + fromAndTo!!.to.longitude + "&src=andr.baidu.openAPIdemo"))
        startActivity(intent)
    }

    /**
     * 启动高德地图
     */
    private fun startGaode() {
        // setPackage restricts the navigation intent to the external app's package. If starting it
        // throws, for example because no activity matches, the error is caught and shown as a
        // toast.
        try {
            val uri = Uri.parse("androidamap://navi?sourceApplication="+"加油站"+"&poiname=" + "oilstation" + "&lat="
                    + fromAndTo!!.to.latitude
                    + "&lon=" + fromAndTo!!.to.longitude + "&dev=" + 0 + "&style="
                    + 2)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.autonavi.minimap")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            toastShort("地址解析错误")
        }
    }

    /**
     * 启动腾讯地图
     */
    private fun startTencent() {// 腾讯地图
        // Sends both the start and the destination from fromAndTo as a drive-route request.
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&fromcoord=" + fromAndTo!!.from.latitude
                + ',' + fromAndTo!!.from.longitude + "&tocoord=" + fromAndTo!!.to.latitude
                + ',' + fromAndTo!!.to.longitude + "&referer=YOUR_TENCENT_MAP_KEY"))
        startActivity(intent)
    }

    /**
     * Alert button listener that only dismisses; the dialog may be null.
     */
    inner class NavigationClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    inner class InitSelectRvListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    /**
     * Rebinds the first row after setNavData has replaced the data, using the parent of that row's
     * routeClickLayout as the root. If the row isn't currently bound, getViewByPosition gives null
     * and the view updates do nothing.
     */
    inner class SetNavDataRunnable(private val navigationFragment: NavigationFragment) : Runnable {
        override fun run() {
            val size = sheetDialogRecyclerViewAdapter?.data?.size
            if (size != null && size > 0) {
                val vc = sheetDialogRecyclerViewAdapter?.getViewByPosition(sheetDialogRecyclerView, 0, R.id.routeClickLayout)
                sheetDialogRecyclerViewAdapter?.let {
                    navigationFragment.setSelectItemLayout(vc?.parent as ViewGroup?, it.data[0])
                }
            }
        }
    }

    /**
     * Fades the sheet background in as it opens: alpha is 255 times the progress, truncated, so a
     * progress of 0.5 gives 127. Negative progress is ignored.
     */
    inner class ScrollChangedListener : ScrollLayout.OnScrollChangedListener {
        override fun onScrollProgressChanged(currentProgress: Float) {
            if (currentProgress >= 0) {
                val precent = 255 * currentProgress
                mScrollLayout.getBackground().alpha = precent.toInt()
            }
        }

        override fun onScrollFinished(currentStatus: ScrollLayout.Status) {
        }

        override fun onChildScroll(top: Int) {}
    }

    /**
     * Handles the server reply. An error only shows a toast; a success parses the body's string
     * form with Gson and passes its listArr to setNavData.
     */
    inner class GasQueryCallback constructor(private val navigationFragment: NavigationFragment,
                                             private val keyword: String = "", private val location: AMapLocation, private val isZB: Boolean = false)
        : BaseSubscriber<ResponseBean, RespNavigationListBean>() {

        override fun onError(e: Throwable) {
            super.onError(e)
            navigationFragment.toastShort("获取加油站数据出错")
        }

        override fun onNext(result: ResponseBean) {
            navigationFragment.setNavData(Gson().fromJson(result.body.toString(), wClass).listArr)
        }
    }

    /**
     * Icon font for the service glyphs in setSelectItemLayout; while it is null, the inflated view
     * keeps its own typeface.
     */
    internal var fontIconTypeface: Typeface? = null

}
