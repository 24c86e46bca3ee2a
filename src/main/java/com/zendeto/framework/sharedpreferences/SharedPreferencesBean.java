/*
 * Base for the preference beans: each accessor asks the subclass for its file through
 * getPreferences and forwards the call to the matching SpManager helper. A subclass supplies only
 * getPreferences, and read defaults and write behaviour are whatever SpManager applies.
 */
package com.zendeto.framework.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendeto.framework.app.content.FwContext;

public abstract class SharedPreferencesBean {
    /**
     * Each call resolves the file again, and SpManager's name cache keeps that lookup cheap after
     * the first call.
     */
    protected void commitStr(String key, String value) {
        SpManager.getInstance().commitStr(getPreferences(FwContext.getInstance().getContext()), key, value);
    }

    protected String getString(String key) {
        return SpManager.getInstance().getString(getPreferences(FwContext.getInstance().getContext()), key);
    }

    protected void commitBoolean(String key, boolean value) {
        SpManager.getInstance().commitBoolean(getPreferences(FwContext.getInstance().getContext()), key, value);
    }

    protected boolean getBoolean(String key) {
        return SpManager.getInstance().getBoolean(getPreferences(FwContext.getInstance().getContext()), key);
    }

    protected void commitLong(String key, long value) {
        SpManager.getInstance().commitLong(getPreferences(FwContext.getInstance().getContext()), key, value);
    }

    protected long getLong(String key) {
        return SpManager.getInstance().getLong(getPreferences(FwContext.getInstance().getContext()), key);
    }

    protected boolean clear() {
        return SpManager.getInstance().clear(getPreferences(FwContext.getInstance().getContext()));
    }
    /**
     * Each subclass returns its own file; the bean methods always pass the framework context here.
     */
    protected abstract SharedPreferences getPreferences(Context context);
}
