/*
 * This screen lets a user watch a rewarded video ad and then claim a step-task reward, which is
 * followed by a three-minute cooldown. A tap on the play card calls loadReward, and onVideoCached
 * shows the ad. onReward marks the ad as earned, and onADClose then calls stepCommit, which posts
 * the task, picks the reward tier, stores a new deadline and restarts the countdown. The deadline
 * is kept in the shared RewardScoreData as elapsedRealtime seconds, so reopening the screen
 * resumes the cooldown. isStepReady gates the tap: startCountDown clears it, and beginStep, also
 * run when the timer finishes, sets it.
 */
package com.cyrinex.lumberproject.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock.elapsedRealtime
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import com.cyrinex.lumberproject.R
import com.cyrinex.lumberproject.http.HttpApi
import com.cyrinex.lumberproject.model.AppUser
import com.cyrinex.lumberproject.model.RewardScoreData
import com.cyrinex.lumberproject.tool.LToast

/**
 * The activity is its own ad listener, so every callback from the reward video lands in the
 * overrides below.
 */
class StepScoreActivity : AppCompatActivity(), RewardVideoADListener {

    private var countTimer: CountDownTimer? = null
    /**
     * This flag is false while a countdown runs, and then taps on the play card do nothing.
     */
    private var isStepReady: Boolean = false
    private lateinit var rewardVideoAD: RewardVideoAD
    private var videoCached: Boolean = false
    /**
     * This is set only by onReward and read in onADClose to decide whether the close earns
     * anything.
     */
    private var isReward: Boolean = false
    private var adLoaded: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_score_layout)

        findViewById<ImageView>(R.id.imageView_step_back).setOnClickListener {
            finish()
        }

        findViewById<CardView>(R.id.cardView_step_play).setOnClickListener{
            /**
             * 观看步数广告，每三分钟能成功观看一次，并植入一次计时器，刷新页面倒计时
             */
            if(!isStepReady) return@setOnClickListener

            loadReward()
        }

        // 进入本次页时判断倒计时剩余时间，如果倒计时剩余时间大于0则继续倒计时，
        // 否则设置可开始步数广告
        val nowSeconds = elapsedRealtime()/ 1000
        // Remaining seconds come from the stored deadline minus the current uptime in seconds; for
        // example, a deadline of 1000 and a now of 900 leave 100, which resumes a 100-second
        // countdown.
        val leftCount = RewardScoreData.stepLeftCount - nowSeconds
        // A leftover of more than five minutes is longer than any cooldown set here, so it is
        // treated like an expired one and the task becomes ready.
        if(leftCount <= 0 || leftCount >  5 * 60  ) {
            beginStep()
        }else{
            startCountDown(leftCount)
        }

        loadData()

    }
    private fun loadData() {
        HttpApi.get("/api/step/task/records")
            .success {
                // If data is not a map the callback returns without touching the count; the
                // completion value is cast to Double and truncated, so 3.0 shows as 3.
                val map  = it.data as? Map<String, Any>  ?: return@success
                RewardScoreData.step_count = (map["completion"] as Double).toInt()
                findViewById<TextView>(R.id.textView_step_count).text = """今日已完成 ${RewardScoreData.step_count} 次"""
            }
    }

    fun beginStep() {
        isStepReady = true
        findViewById<TextView>(R.id.textView_step_title).text = "任务可以领取"
        findViewById<TextView>(R.id.textView_time_countdown).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.imageView_step_btn).setImageResource(R.drawable.ic_baseline_play_circle_filled_24)
    }

    private fun startCountDown(duration: Long) {
        isStepReady = false
        // Any earlier timer is cancelled first, so two timers never race to update the same views.
        countTimer?.cancel()
        findViewById<TextView>(R.id.textView_step_title).text = "下一次刷新"
        findViewById<TextView>(R.id.textView_time_countdown).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imageView_step_btn).setImageResource(R.drawable.ic_baseline_play_circle_outline_24)
        // The duration is in seconds and the timer ticks every second; for example, 125000 ms left
        // shows as 02:05.
        countTimer = object :CountDownTimer(duration * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val min = (millisUntilFinished / 1000) / 60
                val second = (millisUntilFinished/ 1000) % 60

                findViewById<TextView>(R.id.textView_time_countdown).text = "%02d:%02d".format(min, second)
            }

            override fun onFinish() {
                beginStep()
            }
        }.start()
    }


    private fun stepCommit() {
        HttpApi.post("/api/step/task", listOf("odds" to 1))
            .success {
                // step_count is raised to this run's number before the tier is picked. For example,
                // 3 done gives tier 4, which pays 50.
                val reward = when(++RewardScoreData.step_count) {
                    in 0..3 -> 25
                    in 4..7 -> 50
                    in 8..14 -> 60
                    in 15..21 -> 90
                    in 22..24 -> 100
                    in 25..28 -> 110
                    else    -> 150
                }

                LToast.showTop(this, "任务奖励","恭喜🎉您获得 $reward 奖励")
                // The deadline is saved before the countdown starts, so leaving and reopening the
                // screen picks up the same remaining time.
                RewardScoreData.stepLeftCount = elapsedRealtime()/1000 + 3 * 60 // 重置剩余时间3分钟
                startCountDown(3 * 60)
                findViewById<TextView>(R.id.textView_step_count).text = """今日已完成 ${RewardScoreData.step_count} 次"""
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops onTick and onFinish from updating views after the activity is
        // gone.
        countTimer?.cancel()
    }

    private fun loadReward() {
        // Each new ad must earn its own reward.
        isReward = false
        LToast.showLoading(this)
        // A new ad object is built for each tap, with this activity as its listener.
        rewardVideoAD = RewardVideoAD(this, "YOUR_REWARD_VIDEO_POS_ID", this)
        rewardVideoAD.loadAD()
    }

    override fun onADLoad() {
        adLoaded = true
    }

    /**
     * The ad is shown only once its video is cached, and this is also where the loading indicator
     * closes on success.
     */
    override fun onVideoCached() {
        LToast.endLoading(this)
        videoCached  = true
        rewardVideoAD.showAD()
    }

    override fun onADShow() {

    }

    override fun onADExpose() {

    }

    override fun onReward(reward: Map<String, Any>?) {
        isReward = true
    }

    override fun onADClick() {

    }

    override fun onVideoComplete() {

    }

    override fun onADClose() {
        // isReward is set only by this ad's onReward, so closing before that grants nothing.
        if(!isReward) {
            LToast.showError(this, "通知", "提前结束播放，未能获得收益")
            return
        }else {
            // A rewarded view by a logged-out user only shows a notice, and nothing is posted.
            if(!AppUser.isLogin){
                LToast.showError(this, "状态提示", "您未登录应用，暂时无法获取奖励")
            }else {
                stepCommit()
            }
        }
    }

    override fun onError(adError: AdError?) {
        // When the error message contains that code, the same three-minute cooldown as after a
        // reward is started; in every error case the loading indicator ends and an error notice is
        // shown.
        if(adError?.errorMsg?.contains("102006") == true) {
            Log.d("aaa", "===1002006")
            RewardScoreData.stepLeftCount = elapsedRealtime()/1000 + 3 * 60 // 重置剩余时间3分钟
            startCountDown(3 * 60)
        }
        Log.d("aaa", "onError: ${adError?.errorMsg}")
        LToast.endLoading(this)
        LToast.showError(this, "加载内容出错", "请等待下次刷新后再试～")
    }
}
