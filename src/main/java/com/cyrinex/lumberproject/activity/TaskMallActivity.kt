/*
 * Runs a task screen where the user picks one of four reward tasks on a swipeable banner, watches
 * a reward video for it, and is credited on the server. Paging the banner sets currentTaskIndex
 * and redraws the detail card. A "reward_play" bus event runs checkAndPlay, then loadReward, then
 * the video callbacks, and finally onADClose, which calls commitTask. Round and daily counters
 * live in the shared RewardScoreData object, so they outlast this activity. A one-second ticker
 * counts the round down and resets the per-round allowances when it reaches zero.
 */
package com.cyrinex.lumberproject.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import com.robinhood.ticker.TickerUtils
import com.robinhood.ticker.TickerView
import com.cyrinex.lumberproject.R
import com.cyrinex.lumberproject.adapter.TaskBannerAdapter
import com.cyrinex.lumberproject.http.HttpApi
import com.cyrinex.lumberproject.model.AppUser
import com.cyrinex.lumberproject.model.AppUserTool
import com.cyrinex.lumberproject.model.RewardBannerData
import com.cyrinex.lumberproject.model.RewardScoreData
import com.cyrinex.lumberproject.tool.LToast
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is its own listener, so banner page changes and every reward-video callback come
 * back into the methods below.
 */
class TaskMallActivity : AppCompatActivity(), OnPageChangeListener,
    RewardVideoADListener {

    /**
     * Holds the banner page, 0 to 3, and selects the task's text, ad position list, limits and
     * server endpoint everywhere in this class.
     */
    private var currentTaskIndex = 0
    private var currentId = 0
    private lateinit var adapter: TaskBannerAdapter

    /**
     * bgColors, textColors and imageResources are parallel four-entry lists indexed by page
     * position, filled in onCreate before the first updateCurrentDetail call.
     */
    private lateinit var bgColors: List<Int>
    private lateinit var textColors: List<Int>
    private lateinit var imageResources: List<Int>

    private lateinit var countTimer: CountDownTimer

    /**
     * Only onReward sets this, and loadReward clears it; onADClose commits the task only when it
     * is true.
     */
    private var isReward: Boolean = false

    private lateinit var rewardVideoAD: RewardVideoAD

    private var adLoaded = false

    private var videoCached = false

    /**
     * loadReward picks this per task; its else branch keeps the previous value.
     */
    private var rewardPositionId = "HOME_POSITION_ID_1"

    /**
     * Blocks a second load while one is running; loadReward sets it, while onADClose and onError
     * clear it.
     */
    private var adLoading=false

    /**
     * Cards from /api/gold/home; commitTask rewards the first one not yet used, and each fetch
     * replaces the whole list.
     */
    private var homeRewards=listOf<RewardBannerData>()

    private var signGold=70

    /**广点通**/

    private var homePids = mutableListOf(
        "HOME_POSITION_ID_1", "HOME_POSITION_ID_2", "HOME_POSITION_ID_3",
        "HOME_POSITION_ID_4", "HOME_POSITION_ID_5", "HOME_POSITION_ID_6",
        "HOME_POSITION_ID_7", "HOME_POSITION_ID_8"
    )

    /**
     * Indexed by progress_count % 4, so a progress_count of 6 plays the position at index 2.
     */
    private var cardPositions = mutableListOf(
        "CARD_POSITION_ID_1", "CARD_POSITION_ID_2", "CARD_POSITION_ID_3", "CARD_POSITION_ID_4"
    )

    /**
     * Backup queue for the home positions: goToNextPositionId moves its head into the active slot
     * and appends the displaced id, so the queue keeps its size.
     */
    private var homeBackPids = mutableListOf(
        "HOME_BACKUP_POSITION_ID_1", "HOME_BACKUP_POSITION_ID_2", "HOME_BACKUP_POSITION_ID_3", "HOME_BACKUP_POSITION_ID_4",
        "HOME_BACKUP_POSITION_ID_5", "HOME_BACKUP_POSITION_ID_6", "HOME_BACKUP_POSITION_ID_7", "HOME_BACKUP_POSITION_ID_8"
    )

    private var cardBackPids = mutableListOf(
        "CARD_BACKUP_POSITION_ID_1", "CARD_BACKUP_POSITION_ID_2", "CARD_BACKUP_POSITION_ID_3", "CARD_BACKUP_POSITION_ID_4",
        "CARD_BACKUP_POSITION_ID_5", "CARD_BACKUP_POSITION_ID_6"
    )

    private val titles = listOf(
        "可多次完成任务获取奖励，每一轮任务可以获得4次播放机会", "每日35次，奖励随次数逐渐攀升～,每轮可获得一个播放资源",
        "每日36次，视频或图文随机出现，奖励丰富，每轮任务有4个播放机会",
        "每日3次，早(7:00)-中(12:00)-晚(19:00)"
    )

    /**
     * Gold per step completion, indexed by step_count before it is incremented. The 35 entries
     * match the daily cap of 35 in checkAndPlay; for example, a step_count of 3 gives 50.
     */
    private val stepRewards = listOf(
        25, 25, 25,
        50, 50, 50, 50,
        60, 60, 60, 60, 60, 60, 60,
        90, 90, 90, 90, 90, 90, 90,
        100, 100, 100,
        110, 110, 110, 110,
        150, 150, 150, 150, 150, 150, 150
    )

    /**
     * Round length in seconds (480 s, or eight minutes), used both for the countdown and to
     * measure time spent away.
     */
    private val countDownNumber = 480L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_mall_layout)
        findViewById<ImageView>(R.id.imageView_back).setOnClickListener {
            finish()
        }

        // Registered so onMessageEvent receives play requests, and unregistered in onDestroy.
        EventBus.getDefault().register(this)

        bgColors = listOf(
            resources.getColor(R.color.Amber200),
            resources.getColor(R.color.Blue200),
            resources.getColor(R.color.purple_200),
            resources.getColor(R.color.Cyan200)
        )
        textColors = listOf(
            resources.getColor(R.color.Amber600),
            resources.getColor(R.color.Blue600),
            resources.getColor(R.color.Purple600),
            resources.getColor(R.color.Cyan600)
        )

        imageResources = listOf(
            R.drawable.ic_baseline_local_florist_24,
            R.drawable.ic_baseline_palette_24,
            R.drawable.ic_baseline_shutter_speed_24,
            R.drawable.ic_baseline_style_24
        )

        RewardScoreData.updateTime()

        // Only a logged-in user gets the home cards and fresh gold; the loading overlay closes
        // when the user-info callback returns.
        if (AppUser.isLogin) {
            fetchFirstPageData()
            LToast.showLoading(this)
            AppUserTool.updateUserInfo {
                LToast.endLoading(this)
                findViewById<TickerView>(R.id.textView_task_score).apply {
                    text = it.current_gold.toString()
                }
            }
        }
        /*更新倒计时*/
        val awaySeconds = (System.currentTimeMillis() - RewardScoreData.leftTimeCount) / 1000
        // Takes off the time spent away, counted from the stamp onDestroy sets. Leaving at 300 s
        // and returning 200 s later leaves 100 s; a gap of a whole round or more ends the round.
        if (awaySeconds < countDownNumber) {
            RewardScoreData.leaveTime -= awaySeconds
        } else {
            RewardScoreData.leaveTime = 0
        }
        /*可刷新*/
        if (RewardScoreData.leaveTime <= 0) {
            RewardScoreData.leaveTime = countDownNumber
            RewardScoreData.homeLeftCount = 4
            RewardScoreData.stepLeftCount = 1L
            RewardScoreData.cardLeftCount = 4
            RewardScoreData.signLeftCount = 1


        }

        // The character list lets the ticker animate digits and the colon.
        findViewById<TickerView>(R.id.textView_count_down).apply {
            setCharacterLists(TickerUtils.provideAlphabeticalList())

        }
        findViewById<TickerView>(R.id.textView_task_score).apply {
            setCharacterLists(TickerUtils.provideAlphabeticalList())

        }


        // With a duration of Long.MAX_VALUE the timer acts as an endless one-second ticker. The
        // time left is kept in RewardScoreData.leaveTime instead, so it survives the activity; for
        // example, 125 s left is shown as "02:05".
        countTimer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                RewardScoreData.leaveTime--
                val minute =
                    String.format("%02d", (RewardScoreData.leaveTime / 60))
                val second =
                    String.format("%02d", (RewardScoreData.leaveTime % 60))
                findViewById<TickerView>(R.id.textView_count_down).apply {
                    text = "$minute:$second"
                }
                if (RewardScoreData.leaveTime <= 0) {
                    refreshNext()
                }
            }

            override fun onFinish() {

            }

        }
        countTimer.start()

        // The banner does not loop on its own, and this activity is registered as its page
        // listener, so swipes reach onPageSelected.
        adapter = TaskBannerAdapter()
        findViewById<Banner<TaskBannerAdapter.TaskData, TaskBannerAdapter>>(R.id.banner).apply {
            isAutoLoop(false)
            setIndicator(CircleIndicator(this@TaskMallActivity))
            setBannerGalleryEffect(30, 0, 1.0f)
            setAdapter(this@TaskMallActivity.adapter)
            setCurrentItem(1)
            addOnPageChangeListener(this@TaskMallActivity)
        }

        // Shows the cached gold at once; the updateUserInfo callback above overwrites it when the
        // server replies.
        findViewById<TickerView>(R.id.textView_task_score).text =
            AppUser.current_gold.toString()

        // Draws the detail card for page 0 so it matches the first task before any swipe.
        updateCurrentDetail(0)
    }

    /**
     * Called from the ticker at zero. It restores the same allowances as onCreate and reloads the
     * home cards.
     */
    private fun refreshNext() {
        RewardScoreData.leaveTime = countDownNumber
        RewardScoreData.homeLeftCount = 4
        RewardScoreData.stepLeftCount = 1L
        RewardScoreData.cardLeftCount = 4
        RewardScoreData.signLeftCount = 1
        fetchFirstPageData()
        // The refresh notice is skipped while an ad load is in progress.
        if (!adLoading) {
            LToast.showTop(this, "任务刷新", "已更新任务数据，请加油～")
        }
    }

    /**
     * Reads list entries whose id, gold and is_use arrive as Double values and turns them into
     * Ints, where is_use 1 means already used. A missing list leaves homeRewards unchanged.
     */
    private fun fetchFirstPageData() {
        HttpApi.post("/api/gold/home")
            .success {
                val data = it.data as? Map<*, *>
                val list = data?.get("list") as? List<Map<String, Any?>>
                if (list != null) {
                    val pages = list.map { mMap->
                        val id = (mMap["id"] as Double).toInt()
                        val gold = (mMap["gold"] as Double).toInt()
                        val use = (mMap["is_use"] as Double).toInt()
                        RewardBannerData(id, use==1, gold)
                    }
                    homeRewards = pages
                }

            }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int) {
        updateCurrentDetail(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * The position must be 0 to 3, because it indexes the task table, titles, colors and icons.
     * The content line shows progress against the daily cap, but the home task has no cap, hence
     * the "～".
     */
    private fun updateCurrentDetail(position: Int) {
        currentTaskIndex = position
        val current = TaskBannerAdapter.taskDataArray[currentTaskIndex]
        findViewById<TextView>(R.id.textView_detail_title).apply {
            text = current.name
        }
        findViewById<TextView>(R.id.textView_detail_desc).apply {
            text = titles[position]
        }
        findViewById<CardView>(R.id.cardView).apply {
            setCardBackgroundColor(bgColors[position])
        }
        findViewById<TextView>(R.id.textView_detail_title).apply {
            setTextColor(this@TaskMallActivity.textColors[position])
        }
        findViewById<ImageView>(R.id.imageView_detail_icon).apply {
            setImageResource(imageResources[position])
        }
        when (position) {
            0 -> {
                findViewById<TextView>(R.id.textView_detail_content).apply {
                    text = "当前：${RewardScoreData.home_count}/～"
                }
            }
            1 -> {
                findViewById<TextView>(R.id.textView_detail_content).apply {
                    text = "当前：${RewardScoreData.step_count}/35"
                }
            }
            2 -> {
                findViewById<TextView>(R.id.textView_detail_content).apply {
                    text = "当前：${RewardScoreData.progress_count}/36"
                }
            }
            3 -> {
                findViewById<TextView>(R.id.textView_detail_content).apply {
                    text = "当前：${RewardScoreData.sign_count}/3"
                }
            }
        }
    }

    /**
     * Guards against overlapping loads, then clears the flags from the last ad before choosing a
     * position for the shown task.
     */
    private fun loadReward() {
        if (adLoading) {
            return
        }
        adLoading = true
        LToast.showLoading(this)
        adLoaded = false
        videoCached = false
        isReward = false

        // The home task walks the eight home positions by home_count (a count of 10 uses index 2),
        // and the card task walks four positions by progress_count. The sign task stops once three
        // signs are done.
        rewardPositionId = when (currentTaskIndex) {
            0 -> {
                homePids[RewardScoreData.home_count % 8]
            }
            1 -> {
                "STEP_POSITION_ID"
            }
            2 -> {
                cardPositions[RewardScoreData.progress_count % 4]
            }
            3 -> {
                if (RewardScoreData.sign_count > 2) {
                    LToast.show(this, "签到结束", "您已经完成今日签到任务")
                    return
                } else {
                    "SIGN_POSITION_ID"
                }
            }
            else -> {
                rewardPositionId
            }
        }
        // A new ad object is built on every load with this activity as its listener; playback
        // starts in onVideoCached.
        rewardVideoAD = RewardVideoAD(this, rewardPositionId, this)
        rewardVideoAD.loadAD()
    }

    override fun onADLoad() {
        adLoaded = true
    }

    /**
     * The video is shown as soon as it is cached, and the loading overlay ends here.
     */
    override fun onVideoCached() {
        LToast.endLoading(this)
        videoCached = true
        rewardVideoAD.showAD()

    }

    override fun onADShow() {

    }

    override fun onADExpose() {

    }

    override fun onReward(params: MutableMap<String, Any>?) {
        isReward = true
    }

    override fun onADClick() {

    }

    override fun onVideoComplete() {

    }

    /**
     * adLoading is cleared first, so the next play can start even when no reward is given.
     */
    override fun onADClose() {
        adLoading = false
        if (!isReward) {//如果没有完成观看 则不给予奖励
            LToast.showError(this, "通知", "提前结束播放，未能获得收益")
            return
        }
        if (!AppUser.isLogin) {
            LToast.showError(this, "状态提示", "您未登录应用，暂时无法获取奖励")
            return
        }
        commitTask()
    }

    /**
     * Sends the shown task's reward as its score screen does: home the first unused card, card the
     * types in turn, sign the slots in turn. Only an accepted reward is counted.
     */
    private fun commitTask() {
        // Both the request and the counter update in the success block use the task captured here,
        // so they stay paired even if the banner moves meanwhile.
        val task = currentTaskIndex
        // If every home card is used, the home branch returns before posting anything.
        val home = homeRewards.firstOrNull { !it.isUsed }
        // Cycles 1 to 4 by progress_count; for example, a count of 5 gives type 2, reported as 50
        // gold.
        val type = RewardScoreData.progress_count % 4 + 1
        val (path, params, gold) = when (task) {
            0 -> Triple("/api/gold/use", listOf("id" to (home ?: return).id, "odds" to 1), home.gold)
            1 -> Triple("/api/step/task", listOf("odds" to 1), stepRewards[RewardScoreData.step_count])
            2 -> Triple("/api/clock", listOf("activity_type" to type, "odds" to 1), listOf(40, 50, 60, 80)[type - 1])
            else -> Triple("/api/signed", listOf("signed_type" to RewardScoreData.sign_count + 1, "odds" to 1), signGold)
        }
        // Counters and round allowances move only after the server accepts the request, then the
        // card and the gold display refresh.
        HttpApi.post(path, params).success {
            when (task) {
                0 -> { home?.isUsed = true; RewardScoreData.homeLeftCount--; RewardScoreData.home_count++ }
                1 -> { RewardScoreData.stepLeftCount--; RewardScoreData.step_count++ }
                2 -> { RewardScoreData.cardLeftCount--; RewardScoreData.progress_count++ }
                else -> { RewardScoreData.signLeftCount--; RewardScoreData.sign_count++ }
            }
            LToast.showTop(this, "任务奖励", "恭喜🎉您获得 $gold 奖励")
            updateCurrentDetail(currentTaskIndex)
            AppUserTool.updateUserInfo {
                findViewById<TickerView>(R.id.textView_task_score).text = it.current_gold.toString()
            }
        }
    }

    /**
     * When the error message contains that code, the position for the current task is rotated so
     * the next attempt uses another one. In every case the overlay is closed and adLoading is
     * cleared, so the user can retry.
     */
    override fun onError(adError: AdError?) {
        if (adError?.errorMsg?.contains("102006") == true) {
            Log.d("aaa", "===1002006")
            goToNextPositionId()
        }
        Log.d("aaa", "onError: " + adError?.errorMsg)
        LToast.endLoading(this)
        LToast.showError(this, "加载内容出错", "请稍后重试～")
        adLoading = false
    }

    /**
     * For the home and card tasks, the slot the next load will use is swapped with the head of the
     * backup queue. For example, with a home_count of 3, homePids[3] takes homeBackPids[0] and the
     * old id goes to the end of the queue. The step and sign tasks have one position each.
     */
    private fun goToNextPositionId() {
        when (currentTaskIndex) {
            0 -> {
                val current = homePids[RewardScoreData.home_count % 8]
                homePids[RewardScoreData.home_count % 8] = homeBackPids[0]
                homeBackPids.removeAt(0)
                homeBackPids.add(current)
            }
            1 -> {
                rewardPositionId = "STEP_POSITION_ID"
            }
            2 -> {
                val current = cardPositions[RewardScoreData.progress_count % 4]
                cardPositions[RewardScoreData.progress_count % 4] = cardBackPids[0]
                cardBackPids.removeAt(0)
                cardBackPids.add(current)
            }
            3 -> {
                rewardPositionId = "SIGN_POSITION_ID"
            }
        }
    }

    /**
     * Checks the daily cap first, then the allowance for this round, and loads an ad only when
     * both leave room. The home task has only the round limit.
     */
    private fun checkAndPlay() {
        when (currentTaskIndex) {
            0 -> {
                if (RewardScoreData.homeLeftCount <= 0) {
                    LToast.show(this, "任务提示", "本轮数量已用完，请等待下一轮刷新")
                    return
                }
            }
            1 -> {
                if (RewardScoreData.step_count >= 35) {
                    LToast.show(this, "任务提示", "您已完成今天阶梯视频任务～")
                    return
                }
                if (RewardScoreData.stepLeftCount <= 0) {
                    LToast.show(this, "任务提示", "本轮数量已用完，请等待下一轮刷新")
                    return
                }
            }
            2 -> {
                if (RewardScoreData.progress_count >= 36) {
                    LToast.show(this, "任务提示", "您已完成今天运气视频任务～")
                    return
                }
                if (RewardScoreData.cardLeftCount <= 0) {
                    LToast.show(this, "任务提示", "本轮数量已用完，请等待下一轮刷新")
                    return
                }
            }
            3 -> {
                if (RewardScoreData.sign_count >= 3) {
                    LToast.show(this, "任务提示", "您已完成今天签到视频任务～")
                    return
                }
                if (RewardScoreData.signLeftCount <= 0) {
                    LToast.show(this, "任务提示", "本轮数量已用完，请等待下一轮刷新")
                    return
                }
            }
            else -> {
                return
            }
        }
        loadReward()
    }

    /**
     * Delivered on the main thread. A non-String event becomes "null" after the cast and toString,
     * so it matches no branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Any) {
        when ((event as? String).toString()) {
            "reward_play" -> {
                checkAndPlay()
            }
        }
    }

    /**
     * The exit stamp lets onCreate subtract the time spent away, and cancelling the ticker stops
     * it from decrementing leaveTime after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        RewardScoreData.leftTimeCount = System.currentTimeMillis()
        countTimer.cancel()
    }
}
