/*
 * FragmentActivity base with the same behaviour as BaseActivity: status bar colour, registration
 * with ActivityCollections, a DialogHelper for toasts and the network dialog, push transitions and
 * back-key routing through onBack. An inflated layout is kept as the root view so the back_btn and
 * more buttons get wired and setCommTitle can find the title view. It also forwards permission and
 * activity results to each visible fragment of the support fragment manager, for request codes
 * whose upper 16 bits are zero. isFront follows resume and stop, and font scale is pinned to 1 on
 * every resume.
 */
package com.zendeto.framework.app.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zendeto.framework.app.ui.ActivityCollections;
import com.zendeto.framework.app.ui.DialogHelper;
import com.zendeto.framework.app.util.Util;
import com.cyvebex.app.oil.R;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseFragmentActivity extends FragmentActivity implements CommView {

    private DialogHelper dialogHelper;
    /**
     * Initialised at construction from the runtime class name, so it already exists in onDestroy
     * and logs under the subclass name.
     */
    private Logger log = LoggerFactory.getLogger(getClass().getName());

    public DialogHelper getDialogHelper() {
        return dialogHelper;
    }

    private boolean isFront=false;
    @Override
    protected void onResume() {
        super.onResume();
        isFront=true;
        Resources res= getResources();
        Configuration conf= res.getConfiguration();
        // Pins font scale to 1 so the system font-size setting has no effect on these screens;
        // applied again on every resume.
        conf.fontScale=1;
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    @Override
    protected void onStop() {
        super.onStop();
        isFront=false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        // Requested here, before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState, persistentState);
        Util.setStatusBarMode(this, false, R.color.title_bg);
        dialogHelper = new DialogHelper(this);
        addActivity(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setStatusBarMode(this, false, R.color.title_bg);
        dialogHelper = new DialogHelper(this);
        addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // finally makes super.onDestroy run even if unregistering fails; the failure is only
        // logged.
        try {
            removeActivity(this);
        } catch (Exception e) {
            log.error("", e);
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public void setContentView(int id) {
        // Kept for getRootView and setCommTitle; inflated without a parent and handed whole to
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

    /**
     * 将权限申请结果分发给可见的fragment
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards after super has done its own dispatch; each fragment that is currently visible
        // gets the same arguments.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // Only codes with the upper 16 bits clear are forwarded: 0x0001 passes, 0x10001 does
            // not. The support library puts a fragment index in those upper bits for requests a
            // fragment starts itself, and super routes those.
            if (fragment.isVisible() && (requestCode & 0xffff0000) == 0) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * 将页面返回结果分发给可见的fragment
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getFragments lists the fragments added to this activity's support manager, not nested
        // child fragments.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++){
            Fragment fragment = fragments.get(i);
            // Same upper-16-bit rule as for permission results: requestCode 100 is forwarded,
            // while a fragment-tagged code such as 0x20064 is left to super.
            if (fragment.isVisible() && (requestCode & 0xffff0000) == 0){
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Null until setContentView(int) runs; setCommTitle does nothing while it is null.
     */
    private View parent;

    public View getRootView(){
        return parent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sent through onBack with a null view, the same path the
        // title-bar button takes.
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

    public void onMore(@Nullable View v){}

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
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_rigt_out, R.anim.push_right_in);
    }

    public void startActivity(Class activity) {
        this.startActivity(new Intent(this, activity));
        overridePendingTransition(R.anim.push_rigt_out, R.anim.push_right_in);
    }

    @Override
    public void toastShort(String message) {
        dialogHelper.toast(message, 1500);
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
        try {
            // Unlike the other dialog calls, failures here are caught and logged through android
            // Log.
            dialogHelper.dismissNetWorkDialog();
        } catch (Exception e) {
            Log.e("dismissNetworkDialog", e.toString());
        }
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

    public int containsActivity(String activityName) {
        // Returns the int that ActivityCollections reports for the name, unchanged.
        return ActivityCollections.getInstance().containsActivity(activityName);
    }
}
