/*
 * Shows a result screen whose visible sections depend on the int extra flag. A value of 1 shows
 * ll01, ll02, tv01 and tv02 and hides ll03; a value of 2 does the reverse.
 */
package com.zendeto.app.oil.personal.safe

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.framework.app.base.BaseActivity

class ResultActivity : BaseActivity() {

    private var flag = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        setCommTitle("审核资料")
        // ResetPwdActivity passes 1. A missing extra gives 0, which matches neither branch, so the
        // layout's own visibility settings stay as they are.
        flag = intent.getIntExtra("flag",0)
        if (flag == 1){
            findViewById<LinearLayout>(R.id.ll01).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll02).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv01).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv02).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll03).visibility = View.GONE
        }else if (flag == 2){
            findViewById<LinearLayout>(R.id.ll01).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll02).visibility = View.GONE
            findViewById<TextView>(R.id.tv01).visibility = View.GONE
            findViewById<TextView>(R.id.tv02).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll03).visibility = View.VISIBLE
        }
    }
}
