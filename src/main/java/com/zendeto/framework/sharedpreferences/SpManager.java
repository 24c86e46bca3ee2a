/*
 * Central store for the app's preference files: it maps four fixed names to private
 * SharedPreferences, caches each instance by name, and holds the typed read, write and clear
 * helpers that the beans call. Callers get a bean through the public getters, the bean picks its
 * file through the package-private per-file getters, and then passes that file back into
 * commitStr, getString and the rest. Writes use commit(), so each one blocks until the file is
 * saved.
 */
package com.zendeto.framework.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpManager {
    private static final String USER_PREFS_NAME = "user";
    private static final String PHONE_SETTING_PREFS_NAME = "phoneSetting";
    private static final String USER_CONFIG_NAME = "userConfig";
    private static final String BUSINESS_PREFS_NAME = "business";
    private static SpManager spManager = new SpManager();


    private SpManager() {
    }

    public static SpManager getInstance() {
        return spManager;
    }

    /**
     * Cache of opened files keyed only by name, so the context passed on the first call for a name
     * decides which instance is kept.
     */
    private Map<String, SharedPreferences> mPrivateSharedPreferencesMap = new ConcurrentHashMap<>();

    private SharedPreferences getSharedPreferences(@NonNull Context context,
                                                   @NonNull String prefName) {
        SharedPreferences ret = mPrivateSharedPreferencesMap.get(prefName);
        if (ret == null) {
            // Prefers the application context and falls back to the given one when
            // getApplicationContext() returns null.
            Context appContext = context.getApplicationContext();
            if (appContext != null) {
                context = appContext;
            }
            ret = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // The get and the put are not atomic, so two threads may both open the same name, and
            // the later put replaces the earlier entry.
            mPrivateSharedPreferencesMap.put(prefName, ret);
        }
        return ret;
    }

    void commitStr(@NonNull SharedPreferences sharedPreferences, String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor != null) {
            editor.putString(key, value);
            // commit() writes synchronously and returns whether it succeeded; that result is
            // discarded here.
            editor.commit();
        }
    }

    /**
     * A missing key reads as "", so callers cannot tell an absent key from a stored empty string.
     */
    String getString(@NonNull SharedPreferences sharedPreferences, String key) {
        return sharedPreferences.getString(key, "");
    }

    void commitBoolean(@NonNull SharedPreferences sharedPreferences, String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * Defaults to false; getLong below defaults to 0 in the same way.
     */
    boolean getBoolean(@NonNull SharedPreferences sharedPreferences, String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    void commitLong(@NonNull SharedPreferences sharedPreferences, String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor != null) {
            editor.putLong(key, value);
            editor.commit();
        }
    }

    long getLong(@NonNull SharedPreferences sharedPreferences, String key) {
        return sharedPreferences.getLong(key, 0);
    }

    SharedPreferences getUserPreferences(Context context) {
        return getSharedPreferences(context, USER_PREFS_NAME);
    }

    SharedPreferences getPhonePreferences(Context context) {
        return getSharedPreferences(context, PHONE_SETTING_PREFS_NAME);
    }

    SharedPreferences getConfigPreferences(Context context) {
        return getSharedPreferences(context, USER_CONFIG_NAME);
    }

    SharedPreferences getBusinessPreferences(Context context) {
        return getSharedPreferences(context, BUSINESS_PREFS_NAME);
    }

    boolean clear(@NonNull SharedPreferences sharedPreferences) {
        // Removes every key in the file, not only the keys a bean defines, and returns the commit
        // result.
        return sharedPreferences.edit().clear().commit();
    }

    public UserPreferences getUserPreferences() {
        return UserPreferences.getInstance();
    }

    public PhonePreferences getPhonePreferences() {
        return PhonePreferences.getInstance();
    }

    public ConfigPreferences getConfigPreferences() {
        return ConfigPreferences.getInstance();
    }
}
