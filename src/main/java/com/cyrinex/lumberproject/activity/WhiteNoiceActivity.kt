/*
 * Plays a looping ambient audio track picked by the intent's "style" extra, with one button that
 * starts and stops a pulse animation, an elapsed-time clock and a moving indicator together.
 * onCreate matches the style against voiceList to choose the texts, two images and a banner slot,
 * then loads the track into a single MediaPlayer. It also builds a one-second CountDownTimer whose
 * ticks update the clock and move the indicator through a cloned ConstraintSet. onStop halts
 * playback, the timer and the animation, and onDestroy releases the player and the banner.
 */
package com.cyrinex.lumberproject.activity

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.github.florent37.viewanimator.ViewAnimator
import com.cyrinex.lumberproject.ADTool.LBannerAd
import com.cyrinex.lumberproject.R
import com.cyrinex.lumberproject.model.MeditationModel
import com.cyrinex.lumberproject.model.voiceList

import java.io.IOException

class WhiteNoiceActivity : AppCompatActivity() {
    private var animator : ViewAnimator? = null
    private var isPlaying = false
    private lateinit var countTimer:CountDownTimer
    /**
     * Elapsed seconds, counted by the timer's ticks. It is never reset on pause, so the clock
     * resumes from where it stopped when the timer is restarted.
     */
    private var currentCount = 0
    /**
     * Copy of the layout's constraints, cloned in onCreate. Each tick edits this copy and
     * reapplies it, so the rest of the layout keeps its original constraints.
     */
    private val set = ConstraintSet()
    /**
     * One player serves the activity's whole life; it is released in onDestroy and not recreated.
     */
    private var mediaPlayer = MediaPlayer()

    private lateinit var screenModel:ScreenModel
    private lateinit var voiceData:MeditationModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_noice_layout)
        set.clone(findViewById<ConstraintLayout>(R.id.white_constraint_layout))
        var topMipMap = 0
        var bottomMipMap = 0

        var bannerPosId = "BANNER_AD_SLOT_ID_DEFAULT"

        val style = intent?.getStringExtra("style")

        // Only the first three voiceList entries are checked, and the first match wins. The second
        // style keeps the default banner slot.
        if (style == voiceList[0].styleName){
            voiceData = voiceList[0]
            topMipMap = R.mipmap.top_branch
            bottomMipMap = R.mipmap.bottom_branch
            bannerPosId = "BANNER_AD_SLOT_ID_BRANCH"
        } else if (style == voiceList[1].styleName){
            voiceData = voiceList[1]
            topMipMap = R.mipmap.icon_heart_top
            bottomMipMap = R.mipmap.icon_heart_bottom
        } else if (style == voiceList[2].styleName){
            voiceData = voiceList[2]
            topMipMap = R.mipmap.icon_flower_top
            bottomMipMap = R.mipmap.icon_flower_bottom
            bannerPosId = "BANNER_AD_SLOT_ID_FLOWER"
        }

        LBannerAd.readyBanner(this,bannerPosId,findViewById<LinearLayout>(R.id.meditaiton_ad_container)).loadBannerData()

        findViewById<TextView>(R.id.textView).text = voiceData.title
        findViewById<TextView>(R.id.sub_text).text = voiceData.subTitle

        findViewById<ImageView>(R.id.imageView2).setImageResource(topMipMap)
        findViewById<ImageView>(R.id.imageView5).setImageResource(bottomMipMap)

        try {
            // The asset is passed as descriptor, offset and length because it lives inside a
            // larger packaged file. The descriptor is closed once setDataSource has it, and
            // prepare runs synchronously before looping is enabled.
            val mAssetFileDescriptor: AssetFileDescriptor = assets.openFd(voiceData.music)

            mediaPlayer.setDataSource(mAssetFileDescriptor.fileDescriptor, mAssetFileDescriptor.startOffset, mAssetFileDescriptor.length)
            mAssetFileDescriptor.close()
            mediaPlayer.prepare()
            mediaPlayer.isLooping = true

        } catch (e: IOException) {
            e.printStackTrace()
        }


        findViewById<ImageView>(R.id.imageView).setOnClickListener {
            finish()
        }

        screenModel = fetchScreenProperty()

        // A duration of Int.MAX_VALUE ms (about 24.8 days) with 1000 ms ticks acts as an
        // open-ended one-second clock.
        countTimer =  object :  CountDownTimer(Int.MAX_VALUE.toLong(),1000){
            override fun onTick(millisUntilFinished: Long) {

                currentCount++

                val secondsText = String.format("%02d",currentCount%60)
                val minutesText = String.format("%02d",currentCount/60%60)
                val hoursText = String.format("%02d",currentCount/3600)

                if (currentCount/3600 == 0){
                    findViewById<TextView>(R.id.duration_textView).text = "$minutesText 分:$secondsText 秒"
                } else {
                    findViewById<TextView>(R.id.duration_textView).text = "：$hoursText 时:$minutesText 分:$secondsText 秒"
                }

                val marginRightDp = 41  //dp
                val marginEndDp = 32 //dp
                val marginLeftDp = 35 //dp
                val indicatorSizeDp = 30 //dp

                // Width per step in dp, in 100 steps across the screen width minus 97 dp of
                // margins and indicator, truncated. For example, 360 dp gives (360-97)/100 = 2.63,
                // then 2.
                val stepDp = ((screenModel.width - marginEndDp - marginLeftDp - indicatorSizeDp) / 100f).toInt()

                // The offset is converted from dp to pixels and rounded. It wraps every 100
                // seconds: with a count of 150, a step of 2 and a density of 3, it is (50*2+41)*3
                // = 423 px.
                set.connect(R.id.imageView_indicator, ConstraintSet.START, R.id.seekBar_interval, ConstraintSet.START,
                    (((currentCount%100*stepDp + marginRightDp)*screenModel.density).toDouble() + 0.5).toInt())
                set.applyTo(findViewById<ConstraintLayout>(R.id.white_constraint_layout))

            }

            override fun onFinish() {

            }

        }

        findViewById<ImageButton>(R.id.imageButton).setOnClickListener {
            isPlaying = !isPlaying

            // On the first press isPlaying has just become true, so the animator is created and
            // the timer and sound are started. Every later press toggles all three according to
            // isPlaying.
            if (animator == null){
                animator = ViewAnimator.animate(findViewById<ImageButton>(R.id.imageButton))
                    .pulse()
                    .duration(2000)
                    .repeatCount(ValueAnimator.INFINITE)
                    .start()

                countTimer.start()
                mediaPlayer.start()

            } else{
                if (isPlaying){
                    animator?.start()
                } else{
                    animator?.cancel()
                }

                if (isPlaying){
                    countTimer.start()
                } else {
                    countTimer.cancel()
                }

                if (isPlaying){
                    mediaPlayer.start()
                } else {
                    mediaPlayer.pause()
                }
            }

            if (isPlaying){
                findViewById<ImageButton>(R.id.imageButton).setImageDrawable(resources.getDrawable(R.mipmap.icon_pause))
            } else {
                findViewById<ImageButton>(R.id.imageButton).setImageDrawable(resources.getDrawable(R.mipmap.icon_play))
            }

        }

    }

    /**
     * Returns the screen width and height in dp, as pixels divided by density and truncated, for
     * example 1080 px at density 3.0 gives 360, together with the density itself.
     */
    private fun fetchScreenProperty():ScreenModel{
        val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)

        val width = dm.widthPixels
        val height = dm.heightPixels
        val density = dm.density
        return ScreenModel((width / density).toInt(), (height / density).toInt(),density)
    }

    override fun onStop() {
        super.onStop()
        countTimer.cancel()
        animator?.cancel()
        // Pausing instead of releasing keeps the prepared player, so start can resume it later.
        mediaPlayer.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.release()
        LBannerAd.cancleBanner()
    }



}
