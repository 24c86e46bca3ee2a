/*
 * Handles WeChat share callbacks: each incoming intent, whether at creation or on reuse, goes to
 * the shared WxApi instance, which calls back onResp. onResp turns the error code into a Chinese
 * message, shows it as a short toast and then closes the screen via delayedFinish. Any code
 * outside the four listed shows the failure text with errStr appended.
 */
package com.cyvebex.app.oil.wxapi

import android.content.Intent
import android.os.Bundle

import com.zendeto.app.oil.share.WxApi
import com.zendeto.framework.app.base.BaseActivity
import com.cyvebex.app.oil.R
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信分享sdk的回调activity
 */
class WXEntryActivity : BaseActivity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_wx_entry_result)
        try {
            WxApi.api()?.handleIntent(intent, this);
        } catch (e: Exception) {

        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent calls see the newest callback.
        setIntent(intent)
        WxApi.api()?.handleIntent(intent, this);
    }

    override fun onReq(req: BaseReq) {
        when (req.type) {

        }
    }

    override fun onResp(resp: BaseResp) {
        val result: String = when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> "分享成功"
            BaseResp.ErrCode.ERR_USER_CANCEL -> "分享取消"
            BaseResp.ErrCode.ERR_AUTH_DENIED -> "认证失败"
            BaseResp.ErrCode.ERR_UNSUPPORT -> "不支持分享"
            else -> "分享失败 ${resp.errStr}"
        }
        toastShort(result)
        delayedFinish()
    }
}
