/*
 * Singleton SharedPreferencesBean whose preferences come from SpManager's business preferences.
 */
package com.zendeto.framework.sharedpreferences

import android.content.Context
import android.content.SharedPreferences

import com.zendeto.framework.app.content.FwContext

class BusinessInfo private constructor() : SharedPreferencesBean() {

    override fun getPreferences(context: Context): SharedPreferences {
        // The context argument is ignored; FwContext's context is used instead.
        return SpManager.getInstance().getBusinessPreferences(FwContext.getInstance().context)
    }

    companion object {
        internal val instance: BusinessInfo = BusinessInfo()
    }

}
