/*
 * Singleton accessor for the "userConfig" preferences file, reached from outside the package
 * through SpManager.getConfigPreferences(). It adds no keys of its own and uses the inherited
 * string and clear helpers.
 */
package com.zendeto.framework.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendeto.framework.app.content.FwContext;

/**
 * 写系统支持文件，不区分用户
 */
public class ConfigPreferences extends SharedPreferencesBean {

    private static ConfigPreferences configPreferences = new ConfigPreferences();

    static ConfigPreferences getInstance() {
        return configPreferences;
    }

    private ConfigPreferences() {
    }

    @Override
    protected SharedPreferences getPreferences(Context context) {
        // The context argument is not used; the file is resolved from the framework context, and
        // SpManager caches it by file name.
        return SpManager.getInstance().getConfigPreferences(FwContext.getInstance().getContext());
    }

    /**
     * These overrides only widen the base class's protected methods to public; behaviour is
     * unchanged.
     */
    @Override
    public void commitStr(String key, String value) {
        super.commitStr(key, value);
    }

    @Override
    public String getString(String key) {
        return super.getString(key);
    }

    @Override
    public boolean clear() {
        return super.clear();
    }
}
