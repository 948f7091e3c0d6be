/*
 * Runs a daily check-in screen with three slots (morning, noon, night), where each check-in is
 * granted only after a rewarded video ad is watched. On start it fetches from the server which
 * slots are already signed, and configSignUI paints each button from that record and the current
 * hour. Clicking a slot that is ready and unsigned stores its index in currentSignType and loads
 * an ad. The ad callbacks then drive the flow: onVideoCached shows the ad, onReward marks it
 * earned, and onADClose posts the check-in. currentSignType is shared between the click and that
 * later post, so it must be set before loadReward.
 */
package com.cyrinex.lumberproject.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import com.cyrinex.lumberproject.R
import com.cyrinex.lumberproject.http.HttpApi
import com.cyrinex.lumberproject.model.AppUser
import com.cyrinex.lumberproject.model.RespCommon
import com.cyrinex.lumberproject.tool.LToast
import java.text.SimpleDateFormat
import java.util.Date

class SignScoreActivity : AppCompatActivity(), RewardVideoADListener {

    private lateinit var rewardVideoAD: RewardVideoAD

    private var adLoaded = false
    private var videoCached = false

    /**
     * Set only by onReward and cleared at the start of each loadReward, so onADClose can tell a
     * fully watched ad from an early exit.
     */
    private var isReward = false

    // 签到类型：0-早 1-中 2-晚
    private var currentSignType = 0

    /**
     * Mirror the server record; a slot's click handler returns early once its flag is true.
     */
    private var isMorningSigned = false
    private var isNoonSigned = false
    private var isNightSigned = false

    /**
     * Recomputed from the device clock on every configSignUI call; a slot opens at hour 7, 12 or
     * 19 and stays open for the rest of the day.
     */
    private var isMorningReady = false
    private var isNoonReady = false
    private var isNightReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sign_score_layout)

        findViewById<ImageView>(R.id.imageView_sign_back).setOnClickListener {
            finish()
        }

        fetchSignInfo()

        // Both guards must pass before an ad is requested; until fetchSignInfo succeeds the ready
        // flags stay false, so clicks do nothing.
        findViewById<TextView>(R.id.textView_morning_btn).setOnClickListener {
            if (isMorningSigned) {
                return@setOnClickListener
            }
            if (!isMorningReady) {
                return@setOnClickListener
            }

            currentSignType = 0

            loadReward()
        }

        findViewById<TextView>(R.id.textView_noon_btn).setOnClickListener {
            if (isNoonSigned) {
                return@setOnClickListener
            }
            if (!isNoonReady) {
                return@setOnClickListener
            }

            currentSignType = 1
            loadReward()
        }

        findViewById<TextView>(R.id.textView_afternoon_btn).setOnClickListener {
            if (isNightSigned) {
                return@setOnClickListener
            }
            if (!isNightReady) {
                return@setOnClickListener
            }

            currentSignType = 2

            loadReward()
        }

        // Buttons stay hidden until configSignUI makes each one visible; if the record request
        // fails they remain hidden.
        findViewById<TextView>(R.id.textView_morning_btn).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.textView_noon_btn).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.textView_afternoon_btn).visibility = View.INVISIBLE
    }

    /**
     * 签到记录
     */
    private fun fetchSignInfo() {
        LToast.showLoading(this)
        HttpApi.get("/api/signed/records")
            .success { it: RespCommon ->
                LToast.endLoading(this)

                val result = it.data as Map<*, *>
                if (result != null) {
                    // Each value is cast to Double, and any nonzero number counts as signed; for
                    // example, morning 1.0 gives true and 0.0 gives false.
                    isMorningSigned = (result["morning"] as Double).toInt() != 0
                    configSignUI(0, isMorningSigned)

                    isNoonSigned = (result["noon"] as Double).toInt() != 0
                    configSignUI(1, isNoonSigned)

                    isNightSigned = (result["night"] as Double).toInt() != 0
                    configSignUI(2, isNightSigned)
                }
            }
            .failure {
                LToast.endLoading(this)
            }
    }

    /**
     * 配置UI状态
     */
    private fun configSignUI(type: Int, isFinished: Boolean) {
        val shape = if (isFinished) R.drawable.radius_cyan8_shape else R.drawable.radius_red8_shape
        val title = if (isFinished) "已签到" else "打卡签到"

        // "HH" gives the 24-hour hour, so at 13:05 currentHour is 13: morning and noon are ready,
        // but night is not.
        val formatter = SimpleDateFormat("HH")
        val date = Date(System.currentTimeMillis())

        val currentHour = formatter.format(date).toInt()

        isMorningReady = currentHour >= 7
        isNoonReady = currentHour >= 12
        isNightReady = currentHour >= 19

        when (type) {
            0 -> {
                isMorningSigned = isFinished
                findViewById<TextView>(R.id.textView_morning_btn).text = title
                findViewById<TextView>(R.id.textView_morning_btn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textView_morning_btn).setBackgroundResource(shape)

                // The grey "未开启" state overrides the title and colour set above, whatever
                // isFinished is.
                if (currentHour < 7) {
                    findViewById<TextView>(R.id.textView_morning_btn).text = "未开启"
                    findViewById<TextView>(R.id.textView_morning_btn).setBackgroundResource(R.drawable.radius_grey8_shape)
                }
            }
            1 -> {
                isNoonSigned = isFinished
                findViewById<TextView>(R.id.textView_noon_btn).text = title
                findViewById<TextView>(R.id.textView_noon_btn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textView_noon_btn).setBackgroundResource(shape)

                if (currentHour < 12) {
                    findViewById<TextView>(R.id.textView_noon_btn).text = "未开启"
                    findViewById<TextView>(R.id.textView_noon_btn).setBackgroundResource(R.drawable.radius_grey8_shape)
                }
            }
            2 -> {
                isNightSigned = isFinished
                findViewById<TextView>(R.id.textView_afternoon_btn).text = title
                findViewById<TextView>(R.id.textView_afternoon_btn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textView_afternoon_btn).setBackgroundResource(shape)

                if (currentHour < 19) {
                    findViewById<TextView>(R.id.textView_afternoon_btn).text = "未开启"
                    findViewById<TextView>(R.id.textView_afternoon_btn).setBackgroundResource(R.drawable.radius_grey8_shape)
                }
            }
        }
    }

    /**
     * 签到请求
     */
    private fun signCommit() {
        // The server numbers slots from 1, so morning (0) is sent as signed_type 1 and night (2)
        // as 3.
        val params = listOf(
                "signed_type" to currentSignType + 1,
                "odds" to 1
        )

        HttpApi.post("/api/signed", params)
                .success { _: RespCommon ->
                    LToast.showTop(this, "任务奖励", "恭喜🎉您获得签到 积分奖励")
                    // Repaints only the slot just signed and sets its signed flag, so a second
                    // click on it returns early.
                    configSignUI(currentSignType, true)
                }
    }

    /**
     * 请求广告
     */
    private fun loadReward() {
        LToast.showLoading(this)
        // 每次请求新广告前重置奖励状态
        isReward = false
        // Builds a new ad object for every click, replacing any earlier one held in rewardVideoAD.
        rewardVideoAD = RewardVideoAD(this, "YOUR_REWARD_VIDEO_POS_ID", this)
        rewardVideoAD.loadAD()
    }

    override fun onVideoCached() {
        LToast.endLoading(this)

        videoCached = true
        // The ad is shown as soon as its video is cached, after the loading indicator from
        // loadReward is closed.
        rewardVideoAD.showAD()
    }

    override fun onReward(map: MutableMap<String, Any>?) {
        isReward = true
    }

    override fun onADClose() {
        // Order matters: a close without a reward stops here before the login check, and only a
        // logged-in user with an earned reward reaches signCommit.
        if (!isReward) {
            LToast.showError(this, "通知", "提前结束播放，未能获得收益")
            return
        }

        if (!AppUser.isLogin) {
            LToast.showError(this, "状态提示", "您未登录应用，暂时无法获取奖励")
            return
        }

        signCommit()
    }

    override fun onADClick() {

    }

    override fun onVideoComplete() {

    }

    override fun onADLoad() {
        adLoaded = true
    }

    override fun onADExpose() {

    }

    override fun onADShow() {

    }

    override fun onError(adError: AdError?) {
        if (adError?.errorMsg?.contains("102006") == true) {
            Log.d("aaa", "===1002006")
        }

        // Closes the loading indicator opened by loadReward so that a failed load does not leave
        // it on screen.
        LToast.endLoading(this)
        LToast.showError(this, "加载内容出错", "请等待下次刷新后再试～")
    }
}
