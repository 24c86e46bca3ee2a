/*
 * Shows a result screen whose image, title, description and button text are chosen by the integer
 * "sing" extra, then routes the button press onward. onCreate stores the extras in sing and errMsg
 * and fills the views, and commit reads sing again to pick the next screen. Codes 1 and 3 show the
 * success image; 2, 4 and 5 show the failure image.
 */
package com.zendeto.app.oil.personal.safe

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.zendeto.app.oil.R
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager

class CheckProgressActivity : BaseActivity() {
    /**
     * Result code from the intent. It is 0 when the extra is absent, which matches no branch in
     * either when, so the layout stays as inflated.
     */
    private var sing = 0
    private var errMsg = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_progress)
        setCommTitle("审核结果")
        sing = intent.getIntExtra("sing", 0)
        // The launching intent must carry "errMsg" for every code, not only 5, because the
        // non-null assertion throws when it is missing.
        errMsg = intent.getStringExtra("errMsg")!!
        when (sing) {
            1 -> {
                findViewById<ImageView>(R.id.ivPic).setImageResource(R.mipmap.successful)
                findViewById<TextView>(R.id.tvTitle).text = "审核成功"
                findViewById<TextView>(R.id.tvDes).text = "恭喜您，交易密码审核通过\n去完成密码重置"
                findViewById<Button>(R.id.btClick).text = "去重置密码"
            }
            2 -> {
                findViewById<ImageView>(R.id.ivPic).setImageResource(R.mipmap.failure)
                findViewById<TextView>(R.id.tvTitle).text = "审核失败"
                findViewById<TextView>(R.id.tvDes).text = "提交信息错误请核实后重试\n或联系客服人员"
                findViewById<Button>(R.id.btClick).text = "确定"
            }
            //成功
            3 -> {
                findViewById<ImageView>(R.id.ivPic).setImageResource(R.mipmap.successful)
                findViewById<TextView>(R.id.tvTitle).text = "修改成功"
                // Only code 3 reads the stored bank phone number, passed through Util.hintPhone
                // before display.
                findViewById<TextView>(R.id.tvDes).text = "当前手机号码" + Util.hintPhone(SpManager.getInstance().userPreferences.bankPhoneNum)
                findViewById<Button>(R.id.btClick).text = "确定"
            }
            //失败
            4 -> {
                findViewById<ImageView>(R.id.ivPic).setImageResource(R.mipmap.failure)
                findViewById<TextView>(R.id.tvTitle).text = "更换失败"
                findViewById<TextView>(R.id.tvDes).text = "请核实后重试，或联系客服人员"
                findViewById<Button>(R.id.btClick).text = "确定"
            }
            5 -> {
                findViewById<ImageView>(R.id.ivPic).setImageResource(R.mipmap.failure)
                // Only code 5 recolours the title and shows the caller's errMsg as the
                // description.
                findViewById<TextView>(R.id.tvTitle).setTextColor(Color.parseColor("#EE4035"))
                findViewById<TextView>(R.id.tvTitle).text = "审核失败"
                findViewById<TextView>(R.id.tvDes).text =errMsg
                findViewById<Button>(R.id.btClick).text = "确定"
            }
        }

    }

    /**
     * Sends code 1 to ResetDealPawActivity, 2 to CheckDataActivity, and 4 to CheckDataActivity
     * with "type" set to 1. Codes 3 and 5 start nothing.
     */
    fun commit(view: View) {
        when (sing) {
            1 -> {
                startActivity(ResetDealPawActivity::class.java)
            }
            2 -> {
                startActivity(CheckDataActivity::class.java)
            }
            4 -> {
                val checkIntent = Intent(this, CheckDataActivity::class.java)
                checkIntent.putExtra("type", 1)
                startActivity(checkIntent)
            }
        }
        // Runs for every code, so this screen closes whether or not another was started.
        finish()
    }
}
