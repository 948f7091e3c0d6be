/*
 * Runs a count-up timer screen for one activity type: each second it updates the clock text and a
 * wave-shaped progress view, plays a tick sound, and after ten minutes asks the server for a gold
 * reward once per day. The title passed in the intent picks the task type, the key looked up in
 * the server's daily task map and the banner id. The server map is loaded in onCreate, and
 * commitTask checks it from the timer's ticks. The nested WaveHelper owns the wave animations,
 * started in onResume and ended in onStop.
 */
package com.cyrinex.lumberproject.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.gelitenight.waveview.library.WaveView
import com.cyrinex.lumberproject.ADTool.LBannerAd
import com.cyrinex.lumberproject.R
import com.cyrinex.lumberproject.http.HttpApi
import com.cyrinex.lumberproject.model.AppUser
import com.cyrinex.lumberproject.model.RespCommon
import com.cyrinex.lumberproject.tool.LToast

import java.io.IOException
import kotlin.math.max
import kotlin.math.min

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TimeActivity:AppCompatActivity() {

    /**
     * Returns early unless the user is logged in, the task map has loaded and the map holds this
     * activity's key with a value of zero; a missing key also returns. isFinished is set before
     * the request so later ticks do not post again, and is cleared on failure so a later tick can
     * retry.
     */
    fun commitTask() {
        if (!AppUser.isLogin) return
        if (this.taskInfDict == null) return
        if((this.taskInfDict!![dictKey]?.toInt() ?: return) != 0) return

        if(!isFinished) {
            isFinished = true
            HttpApi.post("/api/gold/push", listOf("gold" to 300, "child_type" to taskType))
                .failure { isFinished = false }
                .success {
                    findViewById<TextView>(R.id.textView10)!!.text = "您今日已获得本次任务奖励！"
                    LToast.showTop(this, "获得收益", "您已完成任务，获得500工分奖励～")
                }
        }
    }


    private var currentCount = 0
    private var isPlaying = false
    private var isMute = false
    private lateinit var countTimer : CountDownTimer

    /**
     * Server values by activity key; a nonzero value means today's reward was already granted.
     * Stays null if the user is not logged in, the request fails, or the data cannot be cast.
     */
    private var taskInfDict: Map<String, Double>? = null
    private var taskType = 0
    private var dictKey =""
    private var isFinished = false

    private var mWaveHelper: WaveHelper? = null
    private val mBorderColor = Color.parseColor("#44FFFFFF")
    private val mBorderWidth = 10

    private val mediaPlayer = MediaPlayer()

    private var bannerPid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_layout)
        EventBus.getDefault().register(this)

        val mWaveView = findViewById<WaveView>(R.id.wave_progress_view)
        mWaveView.setBorder(mBorderWidth, mBorderColor)
        // Setting the level to 0.1 before building WaveHelper matters, because its water-level
        // animation reads the current ratio when it is constructed and animates from 0 up to it.
        findViewById<WaveView>(R.id.wave_progress_view).setWaterLevelRatio(0.1f)
        findViewById<WaveView>(R.id.wave_progress_view).setWaveColor(
            Color.parseColor("#28f16d7a"),Color.parseColor("#3cf16d7a"))

        mWaveHelper = WaveHelper(mWaveView)

        val title = intent.getStringExtra("title")?: ""
        findViewById<TextView>(R.id.title_tv).text = title

        // Any other title leaves taskType at 0 and dictKey blank, so commitTask stops at the map
        // lookup unless the server map has that key.
        when(title){
            "学习-Study"     ->{taskType = 8;dictKey = "study";bannerPid="YOUR_STUDY_BANNER_PID"}
            "阅读-Read"      ->{taskType = 5;dictKey = "read";bannerPid="YOUR_READ_BANNER_PID"}
            "休憩-Sleep"     ->{taskType =10;dictKey = "sleep";bannerPid="YOUR_SLEEP_BANNER_PID"}
            "运动-Sport"     ->{taskType = 6;dictKey = "sport";bannerPid="YOUR_SPORT_BANNER_PID"}
            "工作-Work"      ->{taskType = 7;dictKey = "work";bannerPid="YOUR_WORK_BANNER_PID"}
            "音乐-Music"     ->{taskType = 9;dictKey = "music";bannerPid="YOUR_MUSIC_BANNER_PID"}
            else              -> bannerPid="YOUR_SLEEP_BANNER_PID"
        }



        //initView BannerAD
        LBannerAd.readyBanner(this, bannerPid,findViewById<LinearLayout>(R.id.ad_container_layout)!!).loadBannerData()

        //getTaskLog
        if (AppUser.isLogin){
            LToast.showLoading(this)
            HttpApi.post("/api/gold/pushlist")
                .success {
                    Log.d("aaa","setupUI: $it")
                    LToast.endLoading(this)
                    // A nonzero value here marks the task finished at once, so commitTask never
                    // posts for it in this session.
                    taskInfDict = it.data as? Map<String, Double>
                    if((taskInfDict?.get(dictKey)?.toInt() ?: 0) != 0){
                        isFinished = true
                        findViewById<TextView>(R.id.textView10).text = "您今日已获得本次任务奖励！"
                        LToast.showTop(this, "获得奖励", "您今日已获得过" + findViewById<TextView>(R.id.title_tv).text + "任务奖励")
                    }
                }
                .failure {
                    LToast.endLoading(this)
                }
        }

        val resId = intent.getIntExtra("color",0)
        val color = resources.getColor(resId)
        findViewById<CardView>(R.id.clock_cardbg_view).setCardBackgroundColor(color)

        findViewById<ImageView>(R.id.back_image).setOnClickListener { finish() }

        // Int.MAX_VALUE milliseconds is about 24.8 days, so the timer acts as an open-ended
        // one-second tick source.
        this.countTimer = object : CountDownTimer(Int.MAX_VALUE.toLong(), 1000){

            override fun onTick(millisUntilFinished: Long) {
                // currentCount persists across pause and resume, so restarting the timer continues
                // the elapsed count instead of resetting it.
                currentCount += 1   //累计秒数
                // For example, 3725 seconds gives second 5, minutes 2 and hour 1; from one hour on
                // the large text shows hours instead of minutes.
                val second  = (currentCount%60).toString()
                val minutes = (currentCount/60%60).toString()
                val hour    = (currentCount/3600).toString()

                findViewById<TextView>(R.id.textView_fire).text = "$second 秒"
                findViewById<TextView>(R.id.textView_time).text = minutes
                if(currentCount/3600 > 0){
                    findViewById<TextView>(R.id.textView_time).text = hour
                    findViewById<TextView>(R.id.textView8).text = "hour"
                }

                // The level grows one tenth per minute and is clamped to 0.1–1, so 4 minutes gives
                // 0.4 and 10 or more gives 1. Because minutes wraps at 60, the level drops back to
                // 0.1 at each full hour.
                val waterlevel = min(1f,max(0.1f,minutes.toFloat()/10f))
                findViewById<WaveView>(R.id.wave_progress_view).setWaterLevelRatio(waterlevel)

                // The double modulo reduces to currentCount % 5, so the sound plays every fifth
                // second unless muted.
                if(currentCount%60 % 5 == 0){
                    if(!isMute) mediaPlayer.start()
                }

                // True during minutes 10 to 59 of each hour, for example from 600 seconds on;
                // commitTask runs on every such tick and relies on its own guards to post only
                // once.
                if(currentCount/60%60 >= 10){
                    commitTask()
                }

            }

            override fun onFinish() { }

        }

        findViewById<CardView>(R.id.card_start).setOnClickListener {
            // CountDownTimer.start restarts from its full duration, which does not matter here
            // because only the tick count is used.
            if(isPlaying){ this.countTimer.cancel() }else{ this.countTimer.start() }
            isPlaying = !isPlaying
        }

        //播放语音
        try {

            val afd = assets.openFd("dida.mp3")
            mediaPlayer.setDataSource(afd.getFileDescriptor(),
                afd.getStartOffset(),
                afd.getLength())
            // The descriptor can be closed once the player holds the data source; prepare then
            // loads it synchronously.
            afd.close()
            mediaPlayer.prepare()

        } catch (e: IOException) {
            e.printStackTrace()
        }

        //静音
        findViewById<ImageView>(R.id.imageView_bell).setOnClickListener {
            isMute = !isMute
            val bellImageid = if(isMute) R.drawable.ic_baseline_notifications_none_24 else R.drawable.ic_baseline_notifications_24
            val bellImage   = resources.getDrawable(bellImageid)
            findViewById<ImageView>(R.id.imageView_bell).setImageDrawable(bellImage)
        }

    }

    /**
     * Drives three animations that play together on the given WaveView; the target level is
     * captured once, when the helper is built.
     */
    class WaveHelper(mWaveView: WaveView) {
        private var mAnimatorSet: AnimatorSet? = null
        private val mWaveView: WaveView = mWaveView

        fun start() {
            mWaveView.setShowWave(true)
            if (mAnimatorSet != null) {
                // Restarts the whole set from the beginning, so every onResume replays the rise of
                // the water level.
                mAnimatorSet!!.start()
            }
        }


        private fun initAnimation() {
            val animators: MutableList<Animator> = ArrayList()

            // horizontal animation.
            // wave waves infinitely.
            val waveShiftAnim = ObjectAnimator.ofFloat(
                mWaveView,
                "waveShiftRatio", 0f, 1f
            )
            // One full horizontal shift per second, repeated endlessly at constant speed.
            waveShiftAnim.repeatCount = ValueAnimator.INFINITE
            waveShiftAnim.duration = 1000
            waveShiftAnim.setInterpolator(LinearInterpolator())
            animators.add(waveShiftAnim)

            // vertical animation.
            // water level increases from 0 to the current water level of WaveView
            val waterLevelAnim = ObjectAnimator.ofFloat(
                mWaveView, "waterLevelRatio", 0f, mWaveView.waterLevelRatio
            )
            // While this runs for ten seconds it writes waterLevelRatio every frame, so levels set
            // by timer ticks in that window are replaced by its values.
            waterLevelAnim.duration = 10000
            waterLevelAnim.setInterpolator(DecelerateInterpolator())
            animators.add(waterLevelAnim)

            // amplitude animation.
            // wave grows big then grows small, repeatedly
            val amplitudeAnim = ObjectAnimator.ofFloat(
                mWaveView, "amplitudeRatio", 0.0001f, 0.05f
            )
            // REVERSE makes the amplitude swing between 0.0001 and 0.05 and back, one direction
            // every five seconds.
            amplitudeAnim.repeatCount = ValueAnimator.INFINITE
            amplitudeAnim.repeatMode = ValueAnimator.REVERSE
            amplitudeAnim.duration = 5000
            amplitudeAnim.setInterpolator(LinearInterpolator())
            animators.add(amplitudeAnim)

            mAnimatorSet = AnimatorSet()
            mAnimatorSet!!.playTogether(animators)
        }

        fun cancel() {
            if (mAnimatorSet != null) {
                // end jumps the animators to their end values instead of freezing them where they
                // are.
                mAnimatorSet!!.end()
            }
        }

        init {
            initAnimation()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Any) {
        // Only String events are handled; any other event type returns at once, and unknown
        // strings are ignored.
        when (event as? String ?: return) {
            "taskBannerClosed" -> {
                LToast.show(this, "收益提示", "关闭广告将会影响计算您的收益分成")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with onStop, so the wave moves only while the screen is visible.
        mWaveHelper?.start()
    }

    override fun onStop() {
        super.onStop()
        mWaveHelper?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released, the timer cancelled and the bus unregistered here, so no tick or
        // event reaches this activity after it is destroyed.
        mediaPlayer.stop()
        mediaPlayer.release()
        countTimer.cancel()
        EventBus.getDefault().unregister(this)
        LBannerAd.cancleBanner()
    }

}
