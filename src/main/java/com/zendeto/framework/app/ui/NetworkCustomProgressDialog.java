/*
 * Builds a themed dialog that shows a centered loading layout with an optional message.
 * DialogHelper creates it through createNetworkCustomProgressDialog, which starts it with both
 * cancel paths off.
 */
package com.zendeto.framework.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvebex.app.oil.R;

public class NetworkCustomProgressDialog extends Dialog {

    public NetworkCustomProgressDialog(Context context, String strMessage) {
        this(context, R.style.Dialog_Fullscreen, strMessage);
    }

    public NetworkCustomProgressDialog(Context context, int theme, String strMessage) {
        super(context, theme);
        // The layout is set before findViewById so the message view exists. Gravity is set on the
        // window's current attributes.
        this.setContentView(R.layout.base_progress_dialog);
        // 获得窗口属性
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // 设置居中
        lp.gravity = Gravity.CENTER;
        TextView loadingMessage = (TextView) findViewById(R.id.id_tv_loadingmsg);
        // A null or empty message, or a layout without that view, keeps the layout's own text.
        if (loadingMessage != null && !TextUtils.isEmpty(strMessage)) {
            loadingMessage.setText(strMessage);
        }
    }

    public static NetworkCustomProgressDialog createNetworkCustomProgressDialog(Context context, String strMessage) {
        NetworkCustomProgressDialog networkCustomProgressDialog = new NetworkCustomProgressDialog(context, strMessage);
        // Callers may turn back-key cancelling on afterwards, as DialogHelper does.
        networkCustomProgressDialog.setCanceledOnTouchOutside(false);
        networkCustomProgressDialog.setCancelable(false);
        return networkCustomProgressDialog;
    }

    public NetworkCustomProgressDialog(Context context) {
        // Uses a different style and a fixed default message.
        this(context, R.style.CustomProgressDialog, "正在加载中，请稍后");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, still reaches Dialog's default handling, so whether back
        // closes the dialog follows setCancelable.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isShowing();
        }
        return super.onKeyDown(keyCode, event);
    }
}
