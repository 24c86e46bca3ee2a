/*
 * Shows a driving route between two points on an AMap view and hands navigation off to an external
 * map app. onCreate reads the start and end pair from the intent, fills mapBeans with the install
 * status of three map packages, sets up the map and RouteSearch, starts an asynchronous driving
 * query and places start and end markers. onDriveRouteSearched later clears the map and draws the
 * first returned path. navigationClick opens a bottom sheet listing the map apps, and a tap either
 * launches that app with a URI built from fromAndTo or explains that it is missing.
 */
package com.zendeto.app.oil.navigation

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.NavigationBean
import com.zendeto.framework.app.base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_route_plan.*

/**
 * 线路规划
 */
class RoutePlanActivity : BaseActivity(),
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {

    // Created in init with this activity as listener; it is null until then, so a query issued
    // before init is silently skipped by the safe call.
    private var mRouteSearch: RouteSearch? = null
    // Start and end points from the intent extra "data"; onCreate finishes the activity when it is
    // null, and the later !! uses in the launch methods rely on that check.
    private var fromAndTo: RouteSearch.FromAndTo? = null
    private var aMap: AMap? = null
    private var mDriveRouteResult: DriveRouteResult? = null
    private var dataBean: NavigationBean? = null
    // One entry per supported map app, installed or not, filled once by initMaps and used as the
    // backing list of every bottom-sheet adapter.
    private val mapBeans = arrayListOf<MapBean>()

    fun navigationClick(view: View) {
        if (mapBeans.isEmpty()) {
            dialogHelper.alert("温馨提示", "您的手机未安装高德地图，百度地图，腾讯地图应用，请先安装其中之一。", "", null, "确定") { dialog, _ -> dialog.dismiss() }
            return
        }
        showDialog()
    }

    var sheetDialog: BottomSheetDialog? = null
    private fun showDialog() {
        // Cancels any sheet left from an earlier tap so only one is shown; each call builds a
        // fresh view and adapter.
        sheetDialog?.cancel()
        sheetDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.route_plan_select_map, null)
        view.findViewById<View>(R.id.closeLayout)?.setOnClickListener { sheetDialog?.dismiss() }
        val selectRecyclerView = view.findViewById<RecyclerView>(R.id.selectRecyclerView)!!
        initSelectRv(selectRecyclerView)
        sheetDialog?.setContentView(view)
        sheetDialog?.show()
    }

    private fun initSelectRv(selectRecyclerView: RecyclerView) {
        selectRecyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter is given mapBeans directly, so its rows are the entries in the order
        // initMaps added them.
        val mapAdapter = object : BaseQuickAdapter<MapBean, BaseViewHolder>(R.layout.route_plan_select_map_list_item, mapBeans) {
            override fun convert(helper: BaseViewHolder?, item: MapBean?) {
                helper?.setText(R.id.mapNameTv, item?.name)
            }
        }
        mapAdapter.setEnableLoadMore(false)
        // Dispatches on the package name: an installed app is launched through its own URI scheme,
        // otherwise an alert names the missing app, with the else branch covering any package
        // outside the three known ones.
        mapAdapter.setOnItemClickListener({ adapter, _, position ->
            if ((adapter.getItem(position) as MapBean).isInstalled) {
                when ((adapter.getItem(position) as MapBean).pkgName) {
                    "com.autonavi.minimap" -> {
                        startGaode(this@RoutePlanActivity)
                    }
                    "com.baidu.BaiduMap" -> {
                        startBaidu()
                    }
                    "com.tencent.map" -> {
                        startTencent()
                    }
                }
            } else {
                val msg = when ((adapter.getItem(position) as MapBean).pkgName) {
                    "com.autonavi.minimap" -> {
                        "高德地图"
                    }
                    "com.baidu.BaiduMap" -> {
                        "百度地图"
                    }
                    "com.tencent.map" -> {
                        "腾讯地图"
                    }
                    else -> {
                        "高德地图，百度地图，腾讯地图 其中之一"
                    }
                }
                dialogHelper.alert("温馨提示", "您的手机未安装 $msg 应用，请先安装。", "", null, "确定") { dialog, _ -> dialog.dismiss() }
            }
        })
        selectRecyclerView.adapter = mapAdapter
    }

    // Called once from onCreate; calling it again would append duplicate rows because the list is
    // never cleared.
    private fun initMaps() {
        //高德
        if (isAppInstalled(this, "com.autonavi.minimap")) {
            mapBeans.add(MapBean("高德地图", "com.autonavi.minimap", true))
        } else {
            mapBeans.add(MapBean("高德地图", "com.autonavi.minimap", false))
        }
        //百度
        if (isAppInstalled(this, "com.baidu.BaiduMap")) {
            mapBeans.add(MapBean("百度地图", "com.baidu.BaiduMap", true))
        } else {
            mapBeans.add(MapBean("百度地图", "com.baidu.BaiduMap", false))
        }
        //腾讯地图
        if (isAppInstalled(this, "com.tencent.map")) {
            mapBeans.add(MapBean("腾讯地图", "com.tencent.map", true))
        } else {
            mapBeans.add(MapBean("腾讯地图", "com.tencent.map", false))
        }
    }

    private fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for an absent package, which is turned
            // into false.
            context.packageManager.getPackageInfo(packageName, 0) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun startGaode(context: Context) {
        try {
            // Only the destination, fromAndTo.to, goes into the URI; any exception from parsing or
            // starting the activity, such as no matching handler, is caught and shown as a toast.
            val intent =
                    Intent("android.intent.action.VIEW", Uri.parse("androidamap://navi?sourceApplication=加油站&poiname=examplestation&lat=${fromAndTo!!.to.latitude}&lon=${fromAndTo!!.to.longitude}&dev=0&style=2"))
            intent.`package` = "com.autonavi.minimap"
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "地址解析错误", Toast.LENGTH_SHORT).show()
        }
    }

    private fun startBaidu() {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.addCategory("android.intent.category.DEFAULT")
        // Passes the destination as latitude,longitude and declares the coordinate type as gcj02
        // so the receiving app reads the numbers in that system.
        intent.data = Uri.parse("baidumap://map/navi?coord_type=gcj02&location=${fromAndTo!!.to.latitude},${fromAndTo!!.to.longitude}&src=andr.baidu.openAPIdemo")
        startActivity(intent)
    }

    private fun startTencent() {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.addCategory("android.intent.category.DEFAULT")

        // Whatever the local names say, fromcoord receives the route's start and tocoord its
        // destination: a start at (39.9, 116.4) and an end at (31.2, 121.5) give
        // fromcoord=39.9,116.4&tocoord=31.2,121.5.
        val toCoord = "${fromAndTo!!.from.latitude},${fromAndTo!!.from.longitude}"
        val fromCoord = "${fromAndTo!!.to.latitude},${fromAndTo!!.to.longitude}"
        intent.data = Uri.parse("qqmap://map/routeplan?type=drive&fromcoord=$toCoord&tocoord=$fromCoord&referer=YOUR_TENCENT_MAP_KEY")
        startActivity(intent)
    }

    override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {

    }

    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        // Clearing first removes everything already drawn, including the start and end markers
        // placed by setFrom2ToMarker, so the overlay's own markers replace them.
        aMap?.clear()// 清理地图上的所有覆盖物
        // Only code 1000 leads to drawing; any other code is shown in the toast, and a null or
        // empty path list gives a plain no-result toast.
        if (errorCode == 1000) {
            if (result != null && result.paths != null) {
                if (result.paths.size > 0) {
                    mDriveRouteResult = result
                    // Only the first returned path is drawn; any further alternatives are ignored.
                    val drivePath = mDriveRouteResult!!.paths[0]
                    val drivingRouteOverlay = DrivingRouteOverlay(
                            OilApplication.getInstance(), aMap, drivePath,
                            mDriveRouteResult?.startPos,
                            mDriveRouteResult?.targetPos, null)
                    drivingRouteOverlay.setNodeIconVisibility(false)//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(true)//是否用颜色展示交通拥堵情况
                    drivingRouteOverlay.removeFromMap()
                    drivingRouteOverlay.addToMap()
                    // Moves the camera so the whole drawn path fits on screen.
                    drivingRouteOverlay.zoomToSpan()
                } else {
                    toastShort("没有结果")
                }
            } else {
                toastShort("没有结果")
            }
        } else {
            toastShort("没有结果：$errorCode")
        }
    }

    override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {
    }

    override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_route_plan)
        setCommTitle("线路规划")
        // Must come before anything that reads fromAndTo; a missing extra ends the activity before
        // the map or the query is set up.
        fromAndTo = intent?.getParcelableExtra("data")
        if (fromAndTo == null) {
            finish()
            return
        }
        dataBean = intent?.getSerializableExtra("dataBean") as NavigationBean
        initMaps()
        // The map view is created before init so that aMapView.map is available when init reads
        // it.
        aMapView.onCreate(savedInstanceState)
        init()

        val query = RouteSearch.DriveRouteQuery(fromAndTo, 2, null,
                null, "")// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        // The result arrives later in onDriveRouteSearched; the markers added next are visible
        // until that callback clears the map.
        mRouteSearch?.calculateDriveRouteAsyn(query)// 异步路径规划驾车模式查询
        setFrom2ToMarker()
        navGasNameTv.text = dataBean?.fullName
        // When range is null the distance label shows only its prefix with an empty value.
        val friendlyLength = dataBean?.range?.let { AMapUtil.getFriendlyLength(it.toInt()) } ?: ""
        navGasDistanceTv.text = "距离：$friendlyLength"
        navGasAddressTv.text = "位置：${dataBean?.location}"
    }

    private fun setFrom2ToMarker() {
        // Each marker is added only when the map was obtained in init.
        if (aMap != null) {
            aMap?.addMarker(MarkerOptions()
                    .position(AMapUtil.convertToLatLng(fromAndTo?.from))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.start))
            )
        }
        if (aMap != null) {
            aMap?.addMarker(MarkerOptions()
                    .position(AMapUtil.convertToLatLng(fromAndTo?.to))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.end))
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Each activity lifecycle callback here is forwarded to the map view so it can manage its
        // own rendering and resources.
        aMapView.onResume()
    }

    override fun onMapClick(p0: LatLng?) {
    }

    override fun onInfoWindowClick(p0: Marker?) {
    }

    override fun getInfoContents(p0: Marker?): View? {
        return null
    }

    override fun getInfoWindow(p0: Marker?): View? {
        return null
    }

    override fun onMarkerClick(p0: Marker?): Boolean {
        return false
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Both save overloads forward to the map view, so its state is stored whichever one the
        // system calls.
        aMapView.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        aMapView.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        aMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        aMapView.onDestroy()
    }

    private fun init() {
        // Obtains the map only once, attaches the listeners, then creates the route search with
        // this activity receiving its results.
        if (aMap == null) {
            aMap = aMapView.map
        }
        registerListener()
        mRouteSearch = RouteSearch(this)
        mRouteSearch!!.setRouteSearchListener(this)
    }

    private fun registerListener() {
        aMap?.setOnMapClickListener(this)
        aMap?.setOnMarkerClickListener(this)
        aMap?.setOnInfoWindowClickListener(this)
        aMap?.setInfoWindowAdapter(this)
    }

    // isInstalled is fixed when initMaps runs; installing an app while the activity is open does
    // not update it.
    data class MapBean(var name: String, var pkgName: String, var isInstalled: Boolean)
}
