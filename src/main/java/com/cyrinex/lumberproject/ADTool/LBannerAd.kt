package com.cyrinex.lumberproject.ADTool

import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import android.app.Activity
import android.graphics.Point
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError
import com.cyrinex.lumberproject.model.RewardScoreData
import org.greenrobot.eventbus.EventBus
import java.util.Locale
import kotlin.math.roundToInt

//Displays a banner ad across the screen width


object LBannerAd:UnifiedBannerADListener {

    /**
     * Assigned only by readyBanner while online. loadBannerData and cancleBanner skip it until
     * then, so a banner prepared offline is neither loaded nor destroyed.
     */
    lateinit var bannerView: UnifiedBannerView

    /**
     * Being an object, each call replaces bannerView, so cancleBanner only destroys the most
     * recently created banner.
     */
    fun readyBanner(context:Activity,pid:String,bannerContainer:ViewGroup):LBannerAd{
        if (RewardScoreData.isOnline)
        {
            //Display a small window banner, with a width set to the device's width and a height set to 1/6.4 of the device width
            val point = Point();
            context.windowManager.defaultDisplay.getSize(point)
            // Height is width/6.4, e.g. 1080 px wide gives 168.75, rounded to 169.
            val layoutParams = FrameLayout.LayoutParams(point.x, (point.x/6.4f).roundToInt()
            )

            bannerView = UnifiedBannerView(
                context,
                pid,
                this
            )

            bannerContainer.addView(bannerView, layoutParams)
        }
        // Returns the object even when offline so callers can chain loadBannerData.
        return this

    }

    fun loadBannerData(){
        if (RewardScoreData.isOnline && ::bannerView.isInitialized)
        {
            bannerView.loadAD()
        }
    }

    fun cancleBanner(){
        if (RewardScoreData.isOnline && ::bannerView.isInitialized)
        {
            bannerView.destroy()
        }

    }


    override fun onNoAD(error: AdError?) {
        // error may be null. Both fields then format as "null" instead of throwing.
        Log.d("aaa", String.format(
            Locale.getDefault(),
            "onNoAD, error code: %d, error msg: %s",
            error?.errorCode,
            error?.errorMsg
        ))
    }

    override fun onADReceive() {
        Log.i("aaa", "onADReceive")
    }

    override fun onADExposure() {
        // ad exposure callback
        Log.d("aaa", "onADExposure: ")
    }

    override fun onADClosed() {
        // Subscribers receive a plain String and must match this exact text.
        EventBus.getDefault().post("taskBannerClosed")

    }

    override fun onADClicked() {
        Log.d("aaa", "onADClicked: ")
    }

    override fun onADLeftApplication() {
        Log.d("aaa", "onADLeftApplication: ")
    }

    override fun onADOpenOverlay() {
        Log.d("aaaa", "onADOpenOverlay: ")
    }

    override fun onADCloseOverlay() {
        Log.d("aaa", "onADCloseOverlay: ")
    }
}
