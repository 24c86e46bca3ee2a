/*
 * Shows the user's stored phone number, passed through Util.hintPhone, and on commit continues to
 * SelectCheckWayActivity.
 */
package com.zendeto.app.oil.personal.safe

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.zendeto.app.oil.R
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager

class PhoneNumModifyActivityPre : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_modify_pre)
      setCommTitle("变更登录手机")
      findViewById<TextView>(R.id.tv_phone).text = Util.hintPhone(SpManager.getInstance().userPreferences.phoneNum)
  }

  fun commit(view:View){
      startActivity(SelectCheckWayActivity::class.java)
      // finish() drops this screen from the back stack, so leaving the next screen does not return
      // here.
      finish()
  }

}
