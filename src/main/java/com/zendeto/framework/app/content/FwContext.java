/*
 * Keeps one process-wide Context, set through setContext, and reads the app's own package version
 * through it. setContext must run before either version getter; until then they log an error and
 * return "" for the name or -1 for the code.
 */
package com.zendeto.framework.app.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class FwContext {
    @SuppressLint("StaticFieldLeak")
    private static FwContext fwContent;
    private Context context;

    private FwContext(){}

    /**
     * The single instance is created on first use; every caller shares the Context stored in it.
     */
    public static FwContext getInstance() {
        if ( fwContent == null )
            fwContent = new FwContext();
        return fwContent;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public  String getVersionName()
    {

        // An empty string is returned both when no Context has been set and when the package
        // lookup fails.
        String version = "";
        if (FwContext.getInstance().getContext() == null) {
            Log.e("FwContext", " FwContext context is null ,not  setContext ");
            return version;
        }
        try {
            PackageManager packageManager = FwContext.getInstance().getContext().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(FwContext.getInstance().getContext().getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return version;
    }

    /**
     * Two fallback values can come back: -1 when no Context has been set, and 0 when the package
     * lookup throws.
     */
    public  int getVersionCode() {
        int versionCode = 0;
        if (FwContext.getInstance().getContext() == null) {
            Log.e("FwContext", " FwContext context is null ,not  setContext ");
            return -1;
        }

        String pkName = FwContext.getInstance().getContext().getPackageName();
        try
        {
            PackageInfo pi=FwContext.getInstance().getContext().getPackageManager().getPackageInfo(pkName,PackageManager.GET_CONFIGURATIONS);

            versionCode = pi.versionCode;
        }
        catch(Exception e){
            Log.e("FwContext", e.toString());
        }
        return versionCode;
    }
}
