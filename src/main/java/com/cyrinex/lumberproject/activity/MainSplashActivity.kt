/*
 * Shows a splash ad and closes itself when the ad is dismissed, zoomed out, skipped or
 * unavailable. From Android M onward, four runtime permissions are checked or requested before the
 * ad is fetched; on older versions the fetch happens at once. fetchSplashAD records the fetch
 * time, and onNoAD uses it to keep the screen up for at least minSplashTimeWhenNoAD. The canJump
 * flag and next() work with onPause and onResume so a dismissal that arrives while the screen is
 * in the background closes it only on the next resume.
 */
package com.cyrinex.lumberproject.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.afollestad.assent.Permission
import com.afollestad.assent.askForPermissions
import com.afollestad.assent.isAllGranted
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.ads.splash.SplashADZoomOutListener
import com.qq.e.comm.util.AdError
import com.cyrinex.lumberproject.R
import com.cyrinex.lumberproject.tool.LToast

import kotlinx.android.synthetic.main.activity_main_splash_layout.*

import kotlin.math.roundToInt

class MainSplashActivity : AppCompatActivity(), SplashADZoomOutListener {
    /**
     * Handed to the ad SDK through isSupportZoomOut().
     */
    private val isSupportZoomOut = true
    /**
     * Minimum time in milliseconds the splash stays up when no ad arrives, counted from
     * fetchSplashADTime.
     */
    private val minSplashTimeWhenNoAD = 2000
    var canJump = false
    private var isZoomOut = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by onADLoaded; once it is true, a later onNoAD is ignored and does not close the screen.
     */
    private var isAdAlreadyLoaded = false
    private var fetchSplashADTime: Long = 0
    private lateinit var splashAD: SplashAD

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_splash_layout)
        // Runtime permissions apply only from API 23, so older devices fetch directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission()
        } else {
            fetchSplashAD(
                this,
                splash_container_layout,
                textView_skip_splash,
                "YOUR_SPLASH_POS_ID",
                this,
                0
            )
        }


        textView_skip_splash.setOnClickListener {
            // Skipping finishes at once and bypasses next() and canJump.
            finish()
        }
    }

    /**
     * 为防止无广告时造成视觉上类似于"闪退"的情况，无广告时从拉取广告开始算，
     * 开屏页最少持续minSplashTimeWhenNoAD毫秒后再关闭
     **/
    override fun onNoAD(adError: AdError) {
        if (isAdAlreadyLoaded) return
        Log.i("AD_DEMO", "on No AD")
        // Example: if 500 ms have passed, the delay is 1500 ms; if 2500 ms have passed, it is 0.
        val alreadyDelayedTime = System.currentTimeMillis() - fetchSplashADTime
        val shouldDelayTime: Long =
            if (alreadyDelayedTime > minSplashTimeWhenNoAD) 0 else minSplashTimeWhenNoAD - alreadyDelayedTime
        // onDestroy removes this pending finish if the activity is destroyed first.
        handler.postDelayed({
            finish()
        }, shouldDelayTime)
    }

    private fun checkAndRequestPermission() {
        if (
            isAllGranted(
                Permission.WRITE_EXTERNAL_STORAGE,
                Permission.READ_EXTERNAL_STORAGE,
                Permission.READ_PHONE_STATE,
                Permission.ACCESS_FINE_LOCATION
            )
        ) {
            fetchSplashAD(
                this,
                splash_container_layout,
                textView_skip_splash,
                "YOUR_SPLASH_POS_ID",
                this,
                0
            )
        } else {
            // If any of the four permissions is denied, the splash closes without fetching an ad.
            // Assent matches the answer to its request by order, and fragment 1.3 hands the answer
            // back in hash-map order: asked in that order, the callback runs.
            askForPermissions(
                Permission.ACCESS_FINE_LOCATION,
                Permission.READ_EXTERNAL_STORAGE,
                Permission.WRITE_EXTERNAL_STORAGE,
                Permission.READ_PHONE_STATE
            ) {
                // The ad is fetched only if all four permissions are granted; any denial shows a
                // toast and closes the screen.
                if (it.isAllGranted(Permission.ACCESS_FINE_LOCATION, Permission.READ_EXTERNAL_STORAGE,
                        Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_PHONE_STATE)) {
                    fetchSplashAD(
                        this,
                        splash_container_layout,
                        textView_skip_splash,
                        "YOUR_SPLASH_POS_ID",
                        this,
                        0
                    )
                } else {
                    LToast.show(
                        this,
                        "缺少权限",
                        "应用缺少必要的权限，请点击\"权限\"，打开所需要的权限。"
                    )
                    finish()
                }
            }
        }
    }

    private fun fetchSplashAD(
        activity: Activity,
        adContainer: ViewGroup,
        skipContainer: View,
        posId: String,
        adListener: SplashADListener,
        fetchDelay: Int
    ) {
        // Recorded before the request so that onNoAD measures from the start of the fetch.
        fetchSplashADTime = System.currentTimeMillis()
        splashAD = SplashAD(activity, skipContainer, posId, adListener, fetchDelay)
        splashAD.fetchAndShowIn(adContainer)
    }

    override fun onADExposure() {

    }

    override fun onPause() {
        super.onPause()
        // Cleared so that a dismissal arriving while paused only arms the flag and does not
        // finish.
        canJump = false
    }

    override fun onResume() {
        super.onResume()
        // On the first resume this only arms canJump; if a dismissal came while paused, next() now
        // sees true and finishes.
        if (canJump) {
            next()
        }
        canJump = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the delayed finish posted by onNoAD.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back gets the default handling, Home is consumed by returning true, and all other keys
        // go to the superclass.
        return if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (keyCode == KeyEvent.KEYCODE_BACK) super.onKeyDown(keyCode, event) else true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onADClicked() {
    }

    override fun onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed")
        next()
    }

    override fun onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent")
    }

    override fun onADTick(millisUntilFinished: Long) {
        // Rounds to the nearest second, so 4600 ms left shows 跳过(5).
        textView_skip_splash.text = "跳过(${(millisUntilFinished / 1000f).roundToInt()})"
    }

    override fun isSupportZoomOut(): Boolean {
        return isSupportZoomOut
    }

    override fun onADLoaded(expireTimestamp: Long) {
        isAdAlreadyLoaded = true
    }

    override fun onZoomOut() {
        isZoomOut = true
        // Zoom-out ends the splash through the same path as a dismissal.
        next()
    }

    override fun onZoomOutPlayFinish() {
    }

    /**
     * Finishes only when canJump is already true; otherwise it sets the flag so that the next
     * resume or the next call finishes.
     */
    private fun next() {
        if (canJump) {
            finish()
        } else {
            canJump = true
        }
    }

}
