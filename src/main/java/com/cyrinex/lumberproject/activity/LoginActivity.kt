/*
 * Lets a user request an SMS code for a phone number and then log in with that number and code.
 * Tapping the send-code text starts a 60-second countdown, and isCountDowning blocks repeat sends
 * until the timer's onFinish clears it. Tapping the login view checks both fields, shows a loading
 * toast and posts the login request. On success it stores the returned tokens in AppUser, fetches
 * user info, hides the keyboard, closes the screen and posts an EventBus event. On failure it ends
 * the loading toast and shows the error.
 */
package com.cyrinex.lumberproject.activity

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.cyrinex.lumberproject.R
import com.cyrinex.lumberproject.http.HttpApi
import com.cyrinex.lumberproject.model.AppUser
import com.cyrinex.lumberproject.model.AppUserTool
import com.cyrinex.lumberproject.tool.LToast

import kotlinx.android.synthetic.main.activity_login_layout.*

import org.greenrobot.eventbus.EventBus

class LoginActivity : AppCompatActivity() {

    /**
     * Set when a send starts and cleared only in onFinish; while it is true, taps on the send-code
     * text are ignored.
     */
    private var isCountDowning = false
    private lateinit var countTimer: CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_layout)


        back_image_view.setOnClickListener {
            finish()
        }

        // Runs for 60 s and ticks each second; integer division shows whole seconds, so 59400 ms
        // left reads as 59.
        countTimer = object : CountDownTimer(60*1000, 1000) {
            override fun onFinish() {
                login_sms_tv.text = "重新发送"
                isCountDowning = false
            }

            override fun onTick(millisUntilFinished: Long) {
                login_sms_tv.text = "(还剩${millisUntilFinished/1000}秒)"
            }
        }

        login_sms_tv.setOnClickListener {
            if (isCountDowning) {
                return@setOnClickListener
            }
            if (phone_edit.text.isEmpty()) {
                LToast.show(this, "输入错误", "手机号码为空")
                return@setOnClickListener
            }
            // Only the length is checked here, so any 11 characters pass.
            if (phone_edit.text.length != 11) {
                LToast.show(this, "输入错误", "手机号码格式错误")
                return@setOnClickListener
            }
            // The countdown and lock begin as soon as validation passes, before the send request
            // has any result.
            countTimer.start()
            isCountDowning = true
            HttpApi.post("/api/sms/send", listOf("mobile" to phone_edit.text, "category" to 1))
        }

        login_view.setOnClickListener {
            // The phone must be exactly 11 characters and the code exactly 6.
            if (phone_edit.text.isEmpty() || phone_edit.text.length != 11) {
                LToast.show(this, "账号错误", "暂无手机信息或手机格式错误～")
                return@setOnClickListener
            }
            if (phone_sms.text.isEmpty() || phone_sms.text.length != 6) {
                LToast.show(this, "验证错误", "验证码输入错误")
                return@setOnClickListener
            }
            LToast.showLoading(this)
            HttpApi.post("/api/user/login", listOf("code" to phone_sms.text, "mobile" to phone_edit.text))
                .success {
                    LToast.endLoading(this)
                    (it.data as? Map<*, *>)?.apply {
                        if (this.isEmpty()) {
                            return@apply
                        }
                        // These casts throw if a token is missing or is not a String.
                        AppUser.access_token = this["access_token"] as String
                        AppUser.refresh_token = this["refresh_token"] as String
                        AppUser.isLogin = true

                        // Runs only after both tokens and the login flag are stored.
                        AppUserTool.fetchUserInfo()

                        LToast.showTop(
                            this@LoginActivity,
                            "登录成功",
                            ("欢迎加入伐牧工，开启天天收益～")
                        )
                        exitKeyboard()
                        finish()
                        // Posted after finish(); subscribers receive this exact string.
                        EventBus.getDefault().post("logout_event")
                    }
                }.failure {
                    LToast.endLoading(this)
                    LToast.showError(this, "登录错误", it.toString())
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further onTick and onFinish calls from updating views after the activity is
        // destroyed.
        countTimer.cancel()
    }

    //退出键盘
    fun exitKeyboard() {
        // Hides the soft keyboard for the windows of both input fields.
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(phone_edit.windowToken, 0)
        imm.hideSoftInputFromWindow(phone_sms.windowToken, 0)
    }
}
