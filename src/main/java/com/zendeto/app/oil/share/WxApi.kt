package com.zendeto.app.oil.share

import com.zendeto.app.oil.OilApplication
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The app's one WeChat API, created with the application context and registered on first use.
 * Shared by web-page sharing, WeChat pay and the two WeChat callback screens.
 */
object WxApi {

    // WeChat open-platform app id of this app; the appid in the server's pay data must be this one.
    const val APP_ID = "YOUR_WECHAT_APP_ID"

    private var api: IWXAPI? = null

    /**
     * Null only while the application has not started yet.
     */
    fun api(): IWXAPI? {
        if (api == null) {
            val context = OilApplication.instance ?: return null
            val wxApi = WXAPIFactory.createWXAPI(context, APP_ID, true)
            wxApi.registerApp(APP_ID)
            api = wxApi
        }
        return api
    }
}
