/*
 * Shows four coin reward cards fetched from the server and runs a five-minute round timer whose
 * deadline is kept in RewardScoreData, so reopening the screen continues the same round. Tapping
 * an unused card records it in currentCardView and loads a rewarded video ad. The placement id
 * comes from the round counter home_count. When the ad closes after a reward and the user is
 * logged in, commitGold reports the card to the server and greys it out. When the timer ends,
 * reloadData bumps the round, restarts the timer and fetches the cards again.
 */
package com.cyrinex.lumberproject.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.Log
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
import com.cyrinex.lumberproject.model.RewardBannerData
import com.cyrinex.lumberproject.model.RewardScoreData
import com.cyrinex.lumberproject.tool.LToast

/**
 * Acts as its own RewardVideoADListener, so every ad created in loadReward reports back to the
 * callbacks below.
 */
class CollectionScoreActivity : AppCompatActivity(), RewardVideoADListener {
    private lateinit var rewardVideoAD: RewardVideoAD
    /**
     * Set only by onReward and cleared by loadReward; onADClose reads it to decide whether the
     * user watched long enough to be paid.
     */
    private var isReward: Boolean = false
    private var videoCached = false
    private var adLoaded = false
    private lateinit var countTimer: CountDownTimer
    /**
     * Seconds remaining in the current round, derived from the stored deadline in onCreate and
     * reset to 300 by reloadData.
     */
    private var secondsLeft = 0L

    /**
     * Stays empty until fetchData succeeds; the click guards use getOrNull, so taps before that
     * are ignored.
     */
    private var homeRewards = listOf<RewardBannerData>()
    /**
     * Cards 1 and 2 pick from this list by round: index home_count % 4 for card 1 and that plus 4
     * for card 2. For example, home_count 6 gives indexes 2 and 6.
     */
    private var homePids = mutableListOf("YOUR_PLACEMENT_ID_1", "YOUR_PLACEMENT_ID_2", "YOUR_PLACEMENT_ID_3", "YOUR_PLACEMENT_ID_4", "YOUR_PLACEMENT_ID_5", "YOUR_PLACEMENT_ID_6", "YOUR_PLACEMENT_ID_7", "YOUR_PLACEMENT_ID_8")
    /**
     * Cards 3 and 4 use the same round-based indexing as homePids, but on this list.
     */
    private var homeBackPids = mutableListOf("YOUR_BACK_PLACEMENT_ID_1", "YOUR_BACK_PLACEMENT_ID_2", "YOUR_BACK_PLACEMENT_ID_3", "YOUR_BACK_PLACEMENT_ID_4", "YOUR_BACK_PLACEMENT_ID_5", "YOUR_BACK_PLACEMENT_ID_6", "YOUR_BACK_PLACEMENT_ID_7", "YOUR_BACK_PLACEMENT_ID_8")
    /**
     * Must be assigned by a click handler before any ad callback or commitGold uses it, because it
     * is lateinit.
     */
    private lateinit var currentCardView: CardView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_score_layout)
        fetchData()
        findViewById<ImageView>(R.id.imageView_collection_back).setOnClickListener {
            finish()
        }
        // The deadline is stored in elapsed-realtime seconds, so the remaining time is a plain
        // difference. For example, a stored 1200 at now 1000 gives 200 seconds.
        val nowSeconds = SystemClock.elapsedRealtime() / 1000
        secondsLeft = RewardScoreData.collectionLeftCount - nowSeconds

        // Start a fresh 5-minute round when the stored deadline is missing or out of range
        if (secondsLeft <= 0 || secondsLeft > 300) {
            // Incrementing home_count here starts a new round, which also shifts every card to the
            // next placement id.
            RewardScoreData.collectionLeftCount = nowSeconds + 300
            secondsLeft = 300
            RewardScoreData.home_count++
        }

        // Counts down only what is left of the stored round, not a full five minutes, so reopening
        // the screen does not extend the round.
        countTimer = object: CountDownTimer(secondsLeft * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Log.d("aaa", "onTick: ====${millisUntilFinished}")
                // For example, 125400 ms gives 125 s, shown as 02:05.
                val totalSeconds = (millisUntilFinished / 1000).toInt()
                val minutes = totalSeconds / 60
                val seconds = totalSeconds % 60

                findViewById<TextView>(R.id.textView_time_left).text = String.format("%02d:%02d", minutes, seconds)
            }

            // The end of a round rolls straight into the next one, so the timer keeps cycling
            // while the activity lives.
            override fun onFinish() {
                reloadData()
            }

        }
        countTimer.start()

        findViewById<CardView>(R.id.collection_card1)!!.setOnClickListener {
            // Proceeds only when the entry exists and isUsed is exactly false. A missing entry
            // gives null, and null or true both return.
            if (homeRewards.getOrNull(0)?.isUsed != false) return@setOnClickListener
            val pid = homePids[RewardScoreData.home_count % 4]
            currentCardView = findViewById(R.id.collection_card1)!!
            loadReward(pid)
        }

        findViewById<CardView>(R.id.collection_card2)!!.setOnClickListener {
            if (homeRewards.getOrNull(1)?.isUsed != false) return@setOnClickListener
            val pid = homePids[RewardScoreData.home_count % 4 + 4]
            currentCardView = findViewById(R.id.collection_card2)!!
            loadReward(pid)
        }

        findViewById<CardView>(R.id.collection_card3)!!.setOnClickListener {
            if (homeRewards.getOrNull(2)?.isUsed != false) return@setOnClickListener
            val pid = homeBackPids[RewardScoreData.home_count % 4]
            currentCardView = findViewById(R.id.collection_card3)!!
            loadReward(pid)
        }

        findViewById<CardView>(R.id.collection_card4)!!.setOnClickListener {
            if (homeRewards.getOrNull(3)?.isUsed != false) return@setOnClickListener
            val pid = homeBackPids[RewardScoreData.home_count % 4 + 4]
            currentCardView = findViewById(R.id.collection_card4)!!
            loadReward(pid)
        }
    }

    /**
     * Starts the next round with the same steps onCreate uses for a fresh round: bump home_count,
     * store a new deadline 300 s ahead, then refresh the timer and the cards.
     */
    private fun reloadData() {
        RewardScoreData.home_count++
        secondsLeft = 5 * 60L
        RewardScoreData.collectionLeftCount = SystemClock.elapsedRealtime() / 1000 + secondsLeft
        resetCountDown()
        fetchData()
    }

    /**
     * Cancelling first keeps two timers from ticking and finishing together. The replacement
     * always runs a full five minutes, matching the deadline reloadData just stored.
     */
    private fun resetCountDown() {
        countTimer.cancel()
        countTimer = object: CountDownTimer(5L * 60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Log.d("aaa", "onTick: ====${millisUntilFinished}")
                val totalSeconds = (millisUntilFinished / 1000).toInt()
                val minutes = totalSeconds / 60
                val seconds = totalSeconds % 60

                findViewById<TextView>(R.id.textView_time_left).text = String.format("%02d:%02d", minutes, seconds)
            }

            override fun onFinish() {
                reloadData()
            }

        }
        countTimer.start()
    }

    /**
     * Stops the timer so that no further ticks, and no onFinish, run reloadData after the screen
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        countTimer.cancel()
    }

    /**
     * Reads data.list from the response. Each item's id, gold and is_use are cast as Double and
     * truncated; for example, gold 50.0 becomes 50, and is_use 1.0 marks the card as used. The
     * views below index items 0 to 3, so the list needs at least four entries.
     */
    private fun fetchData() {
        HttpApi
            .post("/api/gold/home")
            .success {
                val data = it.data as? Map<String, Any>
                (data?.get("list") as? List<Map<String, Any>>)?.let { items ->
                    homeRewards = items.map { value ->
                        RewardBannerData(
                            id = (value["id"] as Double).toInt(),
                            gold = (value["gold"] as Double).toInt(),
                            isUsed = (value["is_use"] as Double).toInt() == 1
                        )
                    }
                    // Writes the coin amount onto each card. The styling below then greys out used
                    // cards and highlights unused ones.
                    findViewById<TextView>(R.id.textView_card_1).text = homeRewards[0].gold.toString()
                    findViewById<TextView>(R.id.textView_card_2).text = homeRewards[1].gold.toString()
                    findViewById<TextView>(R.id.textView_card_3).text = homeRewards[2].gold.toString()
                    findViewById<TextView>(R.id.textView_card_4).text = homeRewards[3].gold.toString()

                    // 第一个
                    findViewById<ImageView>(R.id.imageView_card_1).setImageResource(
                        if (homeRewards[0].isUsed) R.mipmap.icon_greycoin else R.mipmap.icon_coin)
                    findViewById<TextView>(R.id.textView_card_1)
                        .setTextColor(resources.getColor(if (homeRewards[0].isUsed) R.color.Grey500 else R.color.Red500))
                    findViewById<CardView>(R.id.collection_card1)
                        .setCardBackgroundColor(resources.getColor(if (homeRewards[0].isUsed) R.color.card_bg else R.color.white))
                    // 第二个
                    findViewById<ImageView>(R.id.imageView_card_2).setImageResource(
                        if (homeRewards[1].isUsed) R.mipmap.icon_greycoin else R.mipmap.icon_coin)
                    findViewById<TextView>(R.id.textView_card_2)
                        .setTextColor(resources.getColor(if (homeRewards[1].isUsed) R.color.Grey500 else R.color.Red500))
                    findViewById<CardView>(R.id.collection_card2)
                        .setCardBackgroundColor(resources.getColor(if (homeRewards[1].isUsed) R.color.card_bg else R.color.white))
                    // 第三个
                    findViewById<ImageView>(R.id.imageView_card_3).setImageResource(
                        if (homeRewards[2].isUsed) R.mipmap.icon_greycoin else R.mipmap.icon_coin)
                    findViewById<TextView>(R.id.textView_card_3)
                        .setTextColor(resources.getColor(if (homeRewards[2].isUsed) R.color.Grey500 else R.color.Red500))
                    findViewById<CardView>(R.id.collection_card3)
                        .setCardBackgroundColor(resources.getColor(if (homeRewards[2].isUsed) R.color.card_bg else R.color.white))
                    // 第四个
                    findViewById<ImageView>(R.id.imageView_card_4).setImageResource(
                        if (homeRewards[3].isUsed) R.mipmap.icon_greycoin else R.mipmap.icon_coin)
                    findViewById<TextView>(R.id.textView_card_4)
                        .setTextColor(resources.getColor(if (homeRewards[3].isUsed) R.color.Grey500 else R.color.Red500))
                    findViewById<CardView>(R.id.collection_card4)
                        .setCardBackgroundColor(resources.getColor(if (homeRewards[3].isUsed) R.color.card_bg else R.color.white))
                }
            }
    }

    /**
     * Marks a card as used locally and greys it to match what fetchData would show for a used
     * card. The background changes even if the card matches none of the four views.
     */
    private fun forbiddenCard(cardView: CardView) {
        cardView.setCardBackgroundColor(resources.getColor(R.color.card_bg))
        if (cardView == findViewById<CardView>(R.id.collection_card1)) {
            homeRewards[0].isUsed = true
            findViewById<ImageView>(R.id.imageView_card_1).setImageResource(R.mipmap.icon_greycoin)
            findViewById<TextView>(R.id.textView_card_1).setTextColor(resources.getColor(R.color.Grey500))

        } else if (cardView == findViewById<CardView>(R.id.collection_card2)) {
            homeRewards[1].isUsed = true
            findViewById<ImageView>(R.id.imageView_card_2).setImageResource(R.mipmap.icon_greycoin)
            findViewById<TextView>(R.id.textView_card_2).setTextColor(resources.getColor(R.color.Grey500))

        } else if (cardView == findViewById<CardView>(R.id.collection_card3)) {
            homeRewards[2].isUsed = true
            findViewById<ImageView>(R.id.imageView_card_3).setImageResource(R.mipmap.icon_greycoin)
            findViewById<TextView>(R.id.textView_card_3).setTextColor(resources.getColor(R.color.Grey500))

        } else if (cardView == findViewById<CardView>(R.id.collection_card4)) {
            homeRewards[3].isUsed = true
            findViewById<ImageView>(R.id.imageView_card_4).setImageResource(R.mipmap.icon_greycoin)
            findViewById<TextView>(R.id.textView_card_4).setTextColor(resources.getColor(R.color.Grey500))

        }
    }

    /**
     * Maps currentCardView back to its homeRewards slot; any view other than cards 1 to 3 falls
     * through to index 3. The card then posts its id with odds 1.
     */
    private fun commitGold() {
        val cur = currentCardView
        val index = if (cur == findViewById<CardView>(R.id.collection_card1)) 0 else if (cur == findViewById<CardView>(R.id.collection_card2)) 1 else if (cur == findViewById<CardView>(R.id.collection_card3)) 2 else 3
        val cardData = homeRewards[index]
        HttpApi
            .post(
                "/api/gold/use",
                listOf(
                    "id" to cardData.id,
                    "odds" to 1
                )
            ).success {
                // The card is marked used and greyed only after the server accepts the claim. On
                // failure the card stays tappable.
                cardData.isUsed = true
                LToast.showTop(this, "任务奖励", "恭喜🎉您获得${cardData.gold}奖励")
                forbiddenCard(currentCardView)
            }
    }

    /**
     * Creates a new ad object for every tap, with this activity as its listener. The loading
     * indicator stays up until onVideoCached or onError ends it.
     */
    private fun loadReward(rpid: String) {
        // Each new ad must earn its own reward.
        isReward = false
        LToast.showLoading(this)
        rewardVideoAD = RewardVideoAD(this, rpid, this)
        rewardVideoAD.loadAD()
    }

    override fun onVideoCached() {
        LToast.endLoading(this)
        videoCached = true
        // The ad is shown as soon as its video is cached, with no extra tap from the user.
        rewardVideoAD.showAD()
    }

    override fun onVideoComplete() {
    }

    /**
     * Receiving the reward callback is what lets onADClose pay out.
     */
    override fun onReward(params: MutableMap<String, Any>?) {
        isReward = true
    }

    override fun onADClick() {
    }

    override fun onADShow() {
    }

    override fun onADExpose() {
    }

    /**
     * Closing the ad decides the outcome. If no reward was received, an early-exit error is shown.
     * If the user is not logged in, a login error is shown. Otherwise the claim is sent to the
     * server.
     */
    override fun onADClose() {
        if (!isReward){
            LToast.showError(this, "通知", "提前结束播放，未能获得收益")
        } else {
            if (!AppUser.isLogin) {
                LToast.showError(this, "状态提示", "您未登录应用，暂时无法获取奖励")
            } else {
                //领取成功
                commitGold()
            }
        }
    }

    override fun onADLoad() {
        adLoaded = true
    }

    /**
     * Every load error ends the loading indicator and shows a retry message. When the error
     * message contains 102006, the tapped card is also greyed and marked used locally.
     */
    override fun onError(error: AdError?) {
        if (error != null && error.errorMsg != null && error.errorMsg!!.contains("102006")) {
            Log.d("aaa", "===1002006")
            forbiddenCard(currentCardView)
        }
        Log.d("aaa", "onError: ${error?.errorMsg}")
        LToast.endLoading(this)
        LToast.showError(this, "加载内容出错", "请等待下次刷新后再试～")
    }
}
