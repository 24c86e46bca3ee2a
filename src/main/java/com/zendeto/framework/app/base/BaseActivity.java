/*
 * AppCompat base activity that hides the title bar, sets the status bar colour and pan-style soft
 * input, registers itself with ActivityCollections on create and unregisters on destroy. A layout
 * set through setContentView(int) is kept as the root view, so setCommTitle, getRootView and the
 * back and more buttons all work against that view. Screen transitions started or finished here
 * use the push animations, and the hardware back key goes through onBack. Toasts and the network
 * dialog go through a DialogHelper built in onCreate, so those calls need onCreate to have run
 * first.
 */
package com.zendeto.framework.app.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zendeto.framework.app.ui.ActivityCollections;
import com.zendeto.framework.app.ui.DialogHelper;
import com.zendeto.framework.app.util.Util;
import com.cyvebex.app.oil.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseActivity extends AppCompatActivity implements CommView {

    /**
     * Created in onCreate from the runtime class name, so entries log under the subclass name; it
     * is null before onCreate.
     */
    private Logger log;
    private DialogHelper dialogHelper;

    /**
     * Root inflated by setContentView(int); it stays null if the layout is set any other way, and
     * setCommTitle then does nothing.
     */
    private View parent;
    /**
     * 该页面是否在前台
     */
    private boolean isFront = false;
    private WindowManager mWm = null;

    public DialogHelper getDialogHelper() {
        return dialogHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log = LoggerFactory.getLogger(getClass().getName());
        // Window features must be requested before content is added, so a subclass has to call
        // super.onCreate before its own setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (getActionBar() != null)
            getActionBar().hide();

        mWm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Util.setStatusBarMode(this, false, R.color.title_bg);//更改状态栏背景
        dialogHelper = new DialogHelper(this);
        addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The finally block makes super.onDestroy run even if unregistering throws; that failure
        // is only logged.
        try {
            removeActivity(this);
        } catch (Exception e) {
            log.error("", e);
        } finally {
            super.onDestroy();
        }
    }


    @Override
    public void toastShort(String message) {
        dialogHelper.toast(message, 1500);
    }

    @Override
    public void setCommTitle(String title) {
        if (parent != null) {
            try {
                ((TextView) parent.findViewById(R.id.title)).setText(title);
            } catch (Exception e) {
                log.error(e.toString());
            }
        }
    }

    @Override
    public void toastLong(String message) {
        dialogHelper.toast(message, 3000);
    }



    @Override
    public void setContentView(int id) {
        // Inflated without a parent so the whole view can be kept and handed to
        // super.setContentView(View).
        parent = getLayoutInflater().inflate(id, null);
        try { // 布局中可能没有标题栏控件，这里忽略异常
            (parent.findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBack(v);
                }
            });
        } catch (Exception e) {}
        try {
            (parent.findViewById(R.id.more)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMore(v);
                }
            });
        } catch (Exception e) {}
        super.setContentView(parent);
    }

    public View getRootView(){
        return parent;
    }

    public void onMore(@Nullable View v){}

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_rigt_out, R.anim.push_right_in);
    }

    public void startActivity(Class activity) {
        this.startActivity(new Intent(this, activity));
        overridePendingTransition(R.anim.push_rigt_out, R.anim.push_right_in);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and sends it through onBack with a null view, so a subclass that
        // overrides onBack handles both the key and the title-bar button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack(null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void onBack(@Nullable View v) {
        this.finish();
        overridePendingTransition(R.anim.push_rigt_out, R.anim.push_right_in);
    }

    protected void showSoftKeyBoard() {
        // new Handler() binds to the calling thread's looper, so this must be called from a looper
        // thread such as the main thread; the input method is toggled 300 ms later.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    /**
     * Like every overridePendingTransition call, this only changes the transition when made right
     * after startActivity or finish.
     */
    public void switchPage() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isFront is true from onResume until onStop, so it stays true while the activity is
        // paused but still visible.
        isFront = true;
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        // Forces font scale 1 on every resume, so the system font-size setting does not change
        // text sizes in these screens.
        conf.fontScale = 1;
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    @Override
    protected void onStop() {
        super.onStop();
        isFront = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showNetworkDialog() {
        dialogHelper.showDefaultNetworkDialog();
    }

    @Override
    public void showNetworkDialog(String text) {
        dialogHelper.showNetworkDialog(text);
    }

    @Override
    public void dismissNetworkDialog() {
        dialogHelper.dismissNetWorkDialog();
    }

    @Override
    public void addActivity(Activity activity) {
        ActivityCollections.getInstance().recordActivity(activity);
    }

    @Override
    public void removeActivity(Activity activity) {
        ActivityCollections.getInstance().removeActivity(activity);
    }

    @Override
    public void removeActivity(String activityName) {
        ActivityCollections.getInstance().removeActivityAll(activityName);
    }


    public void removeAllActivityExclude(String activityName){
        ActivityCollections.getInstance().removeAllActivityExclude(activityName);
    }

    public void delayedFinish(int delayed) {
        // Posts to the main looper, so it can be called from any thread; delayed is in
        // milliseconds.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delayed);
    }

    public void delayedFinish() {
        // Default delay of 2000 ms.
        delayedFinish(2000);
    }


    @Override
    public void showSimpleDialog(String msg) {
    }

    @Override
    public void showSimpleDialog(String title, String msg) {
    }

    public boolean isFront() {
        return isFront;
    }
}
