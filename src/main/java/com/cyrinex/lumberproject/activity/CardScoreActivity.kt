/*
 * Shows four reward cards, each tied to one of four counters in RewardScoreData, and lets the user
 * watch a rewarded video ad on an open card to move that counter toward 9. Each card is open
 * (clickable), cooling down (a CountdownView is running) or finished (its counter is above 8).
 * onCreate rebuilds each card's state from the saved counter and saved deadline, then fetches the
 * counts from the server. A click records the card in currentType and loads an ad, and this
 * activity's listener callbacks carry the flow on to cardCommit or onError, both of which read
 * currentType to know which card to update.
 */
package com.cyrinex.lumberproject.activity

import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import cn.iwgang.countdownview.CountdownView

import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import com.cyrinex.lumberproject.R
import com.cyrinex.lumberproject.http.HttpApi
import com.cyrinex.lumberproject.model.AppUser
import com.cyrinex.lumberproject.model.RewardScoreData
import com.cyrinex.lumberproject.tool.LToast

/**
 * Registers itself as the RewardVideoADListener for every ad built in loadReward, so all ad events
 * arrive at the callbacks at the end of this class.
 */
class CardScoreActivity : AppCompatActivity(), RewardVideoADListener {

    /**
     * Each flag is true only while its card is open, and the click listeners ignore taps while it
     * is false; openCardView sets it, and startCountDown and finishedCardView clear it.
     */
    private var leftBottomIsOpen: Boolean = false
    private var rightBottomIsOpen: Boolean = false
    private var leftTopIsOpen: Boolean = false
    private var rightTopIsOpen: Boolean = false

    // 1...left_bottom 2...right_bottom 3...left_top 4...right_top
    private var currentType: Int = 0

    /**
     * Set by onReward and cleared at the start of each loadReward, so onADClose only credits an ad
     * that reported a reward itself.
     */
    private var isReward: Boolean = false
    private var adLoaded: Boolean = false

    private var videoCached: Boolean = false

    /**
     * Assigned in loadReward before any ad callback can run; onVideoCached relies on that when it
     * calls showAD.
     */
    private lateinit var rewardVideoAD: RewardVideoAD

    /**
     * Used by the top cards only: left top picks index 0 or 1, right top picks 2 or 3.
     */
    private val cardPositions: List<String> = listOf(
        "YOUR_POS_ID_1",
        "YOUR_POS_ID_2",
        "YOUR_POS_ID_3",
        "YOUR_POS_ID_4"
    )

    /**
     * Used by the bottom cards only: left bottom picks indices 0 to 2 and right bottom picks 3 to
     * 5, so the six entries are split evenly.
     */
    private val cardBackPositions: List<String> = listOf(
        "YOUR_BACK_POS_ID_1",
        "YOUR_BACK_POS_ID_2",
        "YOUR_BACK_POS_ID_3",
        "YOUR_BACK_POS_ID_4",
        "YOUR_BACK_POS_ID_5",
        "YOUR_BACK_POS_ID_6"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_card_score_layout)

        findViewById<ImageView>(R.id.imageView_card_back).setOnClickListener {
            finish()
        }

        // Seconds since boot, the same clock used to store each card's deadline, so the
        // subtraction below gives the seconds still left.
        val now = SystemClock.elapsedRealtime() / 1000
        // 如果当前 = 9 则直接完结
        if (RewardScoreData.cafe_count > 8) {
            finishedCardView(1)
        } else {
            // 否则判断当前是否有倒计时值
            val left = RewardScoreData.cardLeftBottomCount - now
            // A left value outside 1..300 (deadline passed, never set, or more than 300 s ahead,
            // as after a reboot resets the boot clock) opens the card. Example: deadline 1000, now
            // 880, left 120, so a 120-second countdown resumes.
            if (left in 1..300) { // 有值 继续倒计时
                startCountDown(left, 1)
            } else { // 否则 直接初始化
                openCardView(findViewById(R.id.cardView_card_left_bottom))
            }
        }

        if (RewardScoreData.comb_count > 8) {
            finishedCardView(2)
        } else {
            val left = RewardScoreData.cardRightBottomCount - now
            if (left in 1..300) {
                startCountDown(left, 2)
            } else {
                openCardView(findViewById(R.id.cardView_card_right_bottom))
            }
        }

        if (RewardScoreData.sun_count > 8) {
            finishedCardView(3)
        } else {
            val left = RewardScoreData.cardLeftTopCount - now
            if (left in 1..300) {
                startCountDown(left, 3)
            } else {
                openCardView(findViewById(R.id.cardView_card_left_top))
            }
        }

        if (RewardScoreData.water_count > 8) {
            finishedCardView(4)
        } else {
            val left = RewardScoreData.cardRightTopCount - now
            if (left in 1..300) {
                startCountDown(left, 4)
            } else {
                openCardView(findViewById(R.id.cardView_card_right_top))
            }
        }

        // Tapping an open bottom-left card rotates through three ad IDs by count. Example:
        // cafe_count 4 gives 4 % 3 = 1, the second back ID.
        findViewById<CardView>(R.id.cardView_card_left_bottom).setOnClickListener {
            if (!leftBottomIsOpen) return@setOnClickListener
            currentType = 1
            val index = RewardScoreData.cafe_count % 3
            loadReward(cardBackPositions[index])
        }

        findViewById<CardView>(R.id.cardView_card_right_bottom).setOnClickListener {
            if (!rightBottomIsOpen) return@setOnClickListener
            currentType = 2
            // The offset of 3 keeps this card in the upper half of the list. Example: comb_count 4
            // gives 4 % 3 + 3 = 4.
            val index = RewardScoreData.comb_count % 3 + 3
            loadReward(cardBackPositions[index])
        }

        findViewById<CardView>(R.id.cardView_card_left_top).setOnClickListener {
            if (!leftTopIsOpen) return@setOnClickListener
            currentType = 3
            val index = RewardScoreData.sun_count % 2
            loadReward(cardPositions[index])
        }

        findViewById<CardView>(R.id.cardView_card_right_top).setOnClickListener {
            if (!rightTopIsOpen) return@setOnClickListener
            currentType = 4
            // Example: water_count 5 gives 5 % 2 + 2 = 3, the last entry of cardPositions.
            val index = RewardScoreData.water_count % 2 + 2
            loadReward(cardPositions[index])
        }

        // Runs after the card states are set, so those states come from whatever counts
        // RewardScoreData already held; the response updates only the counters and their labels.
        fetchCardInfo()
    }

    private fun fetchCardInfo() {
        // The server's keys map onto the local counters under different names: disinsection is
        // comb, logged is water, sunlight is sun, watering is cafe.
        HttpApi.get("/api/clock/records")
            .success {
                if (it.data is Map<*, *>) {
                    // Every count is expected as a Double. A missing key or a value of another
                    // type makes the cast below throw.
                    val result = it.data as Map<String, Any>
                    RewardScoreData.comb_count =
                        (result["disinsection"] as Double).toInt()
                    RewardScoreData.water_count =
                        (result["logged"] as Double).toInt()
                    RewardScoreData.sun_count =
                        (result["sunlight"] as Double).toInt()
                    RewardScoreData.cafe_count =
                        (result["watering"] as Double).toInt()

                    val textCafe = findViewById<TextView>(R.id.textView_card_lbc)
                    textCafe.text = "${RewardScoreData.cafe_count} / 9"

                    val textComb = findViewById<TextView>(R.id.textView_card_rbc)
                    textComb.text = "${RewardScoreData.comb_count} / 9"

                    val textSun = findViewById<TextView>(R.id.textView_card_ltc)
                    textSun.text = "${RewardScoreData.sun_count} / 9"

                    val textWater = findViewById<TextView>(R.id.textView_card_rtc)
                    textWater.text = "${RewardScoreData.water_count} / 9"
                }
            }
    }

    // 1...left_bottom 2...right_bottom 3...left_top 4...right_top
    private fun finishedCardView(type: Int) {
        // Sets the card's flag false so taps are ignored, hides the countdown and shows the
        // finished label. An unknown type changes nothing.
        when (type) {
            1 -> {
                leftBottomIsOpen = false
                findViewById<CountdownView>(R.id.view_countdown_leftbottom).visibility =
                    View.INVISIBLE
                findViewById<TextView>(R.id.textView_left_bottom_label).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textView_left_bottom_label).text = "已完结"
            }
            2 -> {
                rightBottomIsOpen = false
                findViewById<CountdownView>(R.id.view_countdown_rightbottom).visibility =
                    View.INVISIBLE
                findViewById<TextView>(R.id.textView_right_bottom_label).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textView_right_bottom_label).text = "已完结"
            }
            3 -> {
                leftTopIsOpen = false
                findViewById<CountdownView>(R.id.view_countdown_leftop).visibility =
                    View.INVISIBLE
                findViewById<TextView>(R.id.textView_left_top_label).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textView_left_top_label).text = "已完结"
            }
            4 -> {
                rightTopIsOpen = false
                findViewById<CountdownView>(R.id.view_countdown_rightop).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.textView_right_top_label).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textView_right_top_label).text = "已完结"
            }
        }
    }

    private fun openCardView(cardView: CardView) {
        // Matches by comparing the passed view with each card looked up by id, so only those four
        // views open a card. It shows the label and hides the countdown but does not change the
        // label text.
        when (cardView) {
            findViewById<CardView>(R.id.cardView_card_left_bottom) -> {
                leftBottomIsOpen = true
                findViewById<CountdownView>(R.id.view_countdown_leftbottom).visibility =
                    View.INVISIBLE
                findViewById<TextView>(R.id.textView_left_bottom_label).visibility = View.VISIBLE
            }
            findViewById<CardView>(R.id.cardView_card_left_top) -> {
                leftTopIsOpen = true
                findViewById<CountdownView>(R.id.view_countdown_leftop).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.textView_left_top_label).visibility = View.VISIBLE
            }
            findViewById<CardView>(R.id.cardView_card_right_bottom) -> {
                rightBottomIsOpen = true
                findViewById<CountdownView>(R.id.view_countdown_rightbottom).visibility =
                    View.INVISIBLE
                findViewById<TextView>(R.id.textView_right_bottom_label).visibility = View.VISIBLE
            }
            findViewById<CardView>(R.id.cardView_card_right_top) -> {
                rightTopIsOpen = true
                findViewById<CountdownView>(R.id.view_countdown_rightop).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.textView_right_top_label).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The time argument is in seconds; CountdownView.start takes milliseconds, hence the factor of
     * 1000. When the countdown ends, the card reopens through openCardView. A type outside 1 to 4,
     * such as the initial 0, does nothing.
     */
    private fun startCountDown(time: Long, type: Int) {
        when (type) {
            1 -> {
                leftBottomIsOpen = false
                findViewById<CountdownView>(R.id.view_countdown_leftbottom).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.textView_left_bottom_label).visibility = View.INVISIBLE
                findViewById<CountdownView>(R.id.view_countdown_leftbottom).start(time * 1000)
                findViewById<CountdownView>(R.id.view_countdown_leftbottom).setOnCountdownEndListener {
                    openCardView(findViewById<CardView>(R.id.cardView_card_left_bottom))
                }
            }
            2 -> {
                rightBottomIsOpen = false
                findViewById<CountdownView>(R.id.view_countdown_rightbottom).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.textView_right_bottom_label).visibility = View.INVISIBLE
                findViewById<CountdownView>(R.id.view_countdown_rightbottom).start(time * 1000)
                findViewById<CountdownView>(R.id.view_countdown_rightbottom).setOnCountdownEndListener {
                    openCardView(findViewById<CardView>(R.id.cardView_card_right_bottom))
                }
            }
            3 -> {
                leftTopIsOpen = false
                findViewById<CountdownView>(R.id.view_countdown_leftop).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textView_left_top_label).visibility = View.INVISIBLE
                findViewById<CountdownView>(R.id.view_countdown_leftop).start(time * 1000)
                findViewById<CountdownView>(R.id.view_countdown_leftop).setOnCountdownEndListener {
                    openCardView(findViewById<CardView>(R.id.cardView_card_left_top))
                }
            }
            4 -> {
                rightTopIsOpen = false
                findViewById<CountdownView>(R.id.view_countdown_rightop).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textView_right_top_label).visibility = View.INVISIBLE
                findViewById<CountdownView>(R.id.view_countdown_rightop).start(time * 1000)
                findViewById<CountdownView>(R.id.view_countdown_rightop).setOnCountdownEndListener {
                    openCardView(findViewById<CardView>(R.id.cardView_card_right_top))
                }
            }
        }
    }

    // 1...left_bottom 2...right_bottom 3...left_top 4...right_top
    private fun cardCommit() {
        // Posts the claim for the card last tapped, then updates local state only in the success
        // callback, so a failed request leaves the counter, label and card unchanged.
        HttpApi.post(
            "/api/clock", listOf(
                "activity_type" to currentType,
                "odds" to 1
            )
        )
            .success {
                // 1 ... 40  2 ... 50  3 ... 60   4 ... 80
                val scoreArray = listOf(40, 50, 60, 80)
                // currentType 1 to 4 maps onto indices 0 to 3. Example: type 3 shows 60.
                LToast.showTop(this, "任务奖励", "恭喜🎉您获得 ${scoreArray[currentType - 1]} 奖励")

                when (currentType) {
                    1 -> {
                        // Increment, relabel, save a deadline 180 s ahead, then finish or cool
                        // down. Example: cafe_count 8 becomes 9, which is above 8, so the card
                        // finishes. The saved deadline is still written in that case.
                        RewardScoreData.cafe_count++
                        findViewById<TextView>(R.id.textView_card_lbc).text =
                            "${RewardScoreData.cafe_count} / 9"
                        RewardScoreData.cardLeftBottomCount =
                            SystemClock.elapsedRealtime() / 1000 + 180
                        if (RewardScoreData.cafe_count > 8) {
                            finishedCardView(1)
                        } else {
                            // This 180 matches the saved deadline, so reopening the activity
                            // during the cooldown resumes the same remaining time through the
                            // 1..300 check in onCreate.
                            startCountDown(180, 1)
                        }
                    }
                    2 -> {
                        RewardScoreData.comb_count++
                        findViewById<TextView>(R.id.textView_card_rbc).text =
                            "${RewardScoreData.comb_count} / 9"
                        RewardScoreData.cardRightBottomCount =
                            SystemClock.elapsedRealtime() / 1000 + 180
                        if (RewardScoreData.comb_count > 8) {
                            finishedCardView(2)
                        } else {
                            startCountDown(180, 2)
                        }
                    }
                    3 -> {
                        RewardScoreData.sun_count++
                        findViewById<TextView>(R.id.textView_card_ltc).text =
                            "${RewardScoreData.sun_count} / 9"
                        RewardScoreData.cardLeftTopCount =
                            SystemClock.elapsedRealtime() / 1000 + 180
                        if (RewardScoreData.sun_count > 8) {
                            finishedCardView(3)
                        } else {
                            startCountDown(180, 3)
                        }
                    }
                    4 -> {
                        RewardScoreData.water_count++
                        findViewById<TextView>(R.id.textView_card_rtc).text =
                            "${RewardScoreData.water_count} / 9"
                        RewardScoreData.cardRightTopCount =
                            SystemClock.elapsedRealtime() / 1000 + 180
                        if (RewardScoreData.water_count > 8) {
                            finishedCardView(4)
                        } else {
                            startCountDown(180, 4)
                        }
                    }
                }
            }
    }

    /**
     * Shows a loading indicator that stays up until onVideoCached or onError ends it. Every call
     * builds a new RewardVideoAD, replacing the previous one.
     */
    private fun loadReward(rpid: String) {
        // Each new ad must earn its own reward.
        isReward = false
        LToast.showLoading(this)
        rewardVideoAD =
            RewardVideoAD(
                this,
                rpid,
                this
            )
        rewardVideoAD.loadAD()
    }

    override fun onADShow() {}

    override fun onADExpose() {}

    override fun onReward(params: Map<String, Any>?) {
        isReward = true
    }

    override fun onADClick() {}

    /**
     * Shows the ad only once the video is cached, so playback does not start before the content is
     * ready.
     */
    override fun onVideoCached() {
        LToast.endLoading(this)
        videoCached = true
        rewardVideoAD.showAD()
    }

    override fun onVideoComplete() {}

    /**
     * Credits the card only when the ad reported a reward and the user is logged in. Otherwise the
     * card keeps its current state, so the user can tap it again.
     */
    override fun onADClose() {
        if (!isReward) LToast.showError(this, "通知", "提前结束播放，未能获得收益")
        else if (!AppUser.isLogin) LToast.showError(this, "状态提示", "您未登录应用，暂时无法获取奖励")
        else cardCommit()
    }

    override fun onADLoad() {
        adLoaded = true
    }

    override fun onError(adError: AdError?) {
        // 当本次请求拉去失败时  后台倒计时值 +180s
        if (adError?.errorMsg?.contains("102006") == true) {
            Log.d("aaa", "===1002006")
            // Uses currentType from the last tap. The countdown runs on screen, and the saved
            // deadline below keeps it when the activity is reopened.
            startCountDown(180, currentType)
            when (currentType) {
                1 -> RewardScoreData.cardLeftBottomCount =
                    SystemClock.elapsedRealtime() / 1000 + 180
                2 -> RewardScoreData.cardRightBottomCount =
                    SystemClock.elapsedRealtime() / 1000 + 180
                3 -> RewardScoreData.cardLeftTopCount =
                    SystemClock.elapsedRealtime() / 1000 + 180
                4 -> RewardScoreData.cardRightTopCount =
                    SystemClock.elapsedRealtime() / 1000 + 180
            }
        }
        Log.d("aaa", "onError: ${adError?.errorMsg}")
        // Reached on every error, matching or not, so the loading indicator always closes and the
        // generic error toast always appears.
        LToast.endLoading(this)
        LToast.showError(this, "加载内容出错" , "请等待下次刷新后再试～")
    }
}
