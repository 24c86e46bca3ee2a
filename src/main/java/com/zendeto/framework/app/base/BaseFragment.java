/*
 * Support-library fragment base that forwards the CommView calls to its host when the host is a
 * BaseFragmentActivity and drops them silently otherwise. It saves its hidden flag under the
 * "isHidden" key and hides itself again when recreated from that state. setUserVisibleHint and
 * every onResume both call lazyLoad, which subclasses override; isFirstLoad and isPrepared are
 * reset in onDestroyView for the next view. On detach it drops its context and clears the base
 * Fragment's child manager by reflection.
 */
package com.zendeto.framework.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.cyvebex.app.oil.R;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseFragment extends Fragment implements CommView {
    protected Context mContext;
    public Logger log;

    protected BaseFragmentActivity baseFragmentActivity;

    public FragmentManager mFragmentManager = null;//替代getSupportFragmentManager
    public boolean isFirstLoad = true;
    /**
     * Fragment当前状态是否可见
     */
    protected boolean isVisible;
    /**
     * 标志位，判断当前的Fragment是否已经初始化完成。
     */
    protected boolean isPrepared;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log = LoggerFactory.getLogger(getClass().getSimpleName());
        mFragmentManager = getChildFragmentManager();
        // Pairs with onSaveInstanceState: a fragment that was hidden when its state was saved is
        // hidden again by a new transaction on the parent manager.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isHidden")) {
            //当fragment处于隐藏状态时，在fragment初始化的时候将其设置为隐藏
            getFragmentManager().beginTransaction()
                    .hide(this).commit();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Resolved on each attach; null when the host is not a BaseFragmentActivity, which turns
        // the forwarding methods below into no-ops.
        baseFragmentActivity = getBaseFragmentActivity();
    }

    @Override
    @Deprecated
    public void addActivity(Activity activity) {

    }

    @Override
    @Deprecated
    public void removeActivity(Activity activity) {

    }

    @Override
    @Deprecated
    public void removeActivity(String activityName) {

    }

    @Override
    public void setCommTitle(String title) {
    }

    protected void startActivity(Class activity) {
        // mContext is set only between onAttach and onDetach, so this must be called while the
        // fragment is attached.
        this.startActivity(new Intent(mContext, activity));
        if (getActivity() != null)
            getActivity().overridePendingTransition(R.anim.push_rigt_out, R.anim.push_right_in);
    }

    /**
     * 跳转activity界面并添加切换动画
     *
     * @param intent
     */
    @Override
    public void startActivity(Intent intent) {
        // Calls the two-argument Fragment overload; calling startActivity(intent) here would
        // recurse into this override.
        startActivity(intent, null);
        if (getActivity() != null)
            getActivity().overridePendingTransition(R.anim.push_rigt_out, R.anim.push_right_in);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
        // 通过反射清空子FragmentManager
        try {
            // Looks up the private field on the library Fragment class; if the field does not
            // exist the lookup fails and onDetach throws a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {//必须设置为public
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from super rather than using the argument; true leads to onVisible
        // and lazyLoad, false to onInvisible.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void lazyLoad() {
    }

    protected void onInvisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because lazyLoad also runs here, an override can run more than once for the same view,
        // for example once from the hint and again on resume.
        lazyLoad();
    }

    /**
     * 保存当前页面的hidden状态
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the hidden flag is written here; onCreate reads it back.
        outState.putBoolean("isHidden", isHidden());
    }

    @Override
    public void onDestroyView() {
        isPrepared = false;
        isFirstLoad = true;
        super.onDestroyView();
    }

    private BaseFragmentActivity getBaseFragmentActivity() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null && fragmentActivity instanceof BaseFragmentActivity) {
            return (BaseFragmentActivity) fragmentActivity;
        }
        return null;
    }

    @Override
    public void toastLong(String message) {
        if (baseFragmentActivity != null)
            baseFragmentActivity.toastLong(message);
    }

    @Override
    public void toastShort(String message) {
        if (baseFragmentActivity != null)
            baseFragmentActivity.toastShort(message);
    }

    @Override
    public void showNetworkDialog() {
        if (baseFragmentActivity != null)
            baseFragmentActivity.showNetworkDialog();
    }

    @Override
    public void showNetworkDialog(String text) {
        if (baseFragmentActivity != null)
            baseFragmentActivity.showNetworkDialog(text);
    }

    @Override
    public void dismissNetworkDialog() {
        if (baseFragmentActivity != null)
            baseFragmentActivity.dismissNetworkDialog();
    }

    @Override
    public void showSimpleDialog(String title, String msg) {
        if (baseFragmentActivity != null)
            baseFragmentActivity.showSimpleDialog(title, msg);
    }

    @Override
    public void showSimpleDialog(String msg) {
        if (baseFragmentActivity != null)
            baseFragmentActivity.showSimpleDialog(msg);
    }
}
