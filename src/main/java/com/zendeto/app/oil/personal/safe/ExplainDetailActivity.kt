/*
 * Shows a titled text screen. The title comes from the "title" extra and the body from "str1",
 * falling back to "str2" when str1 is missing.
 */
package com.zendeto.app.oil.personal.safe

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.TextView

import com.zendeto.app.oil.R
import com.zendeto.framework.app.base.BaseActivity

class ExplainDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explain_detail)
        setCommTitle(intent.getStringExtra("title"))
         // TextUtils.isEmpty is true for both null and zero-length text, so either case shows str2
         // instead.
         if(TextUtils.isEmpty(intent.getStringExtra("str1"))){
             findViewById<TextView>(R.id.tv_detail).text = intent.getStringExtra("str2")
             Log.i("str2 = ", intent.getStringExtra("str2"))
         }else{
             findViewById<TextView>(R.id.tv_detail).text = intent.getStringExtra("str1")
             Log.i("str1 = ", intent.getStringExtra("str1"))
         }

    }

}
