/*
 * Runs process-wide startup and tracks whether the app is in the foreground. onCreate stores the
 * singleton, sets up preferences, HTTP, update, ad and crash-report libraries, then registers this
 * object for activity lifecycle callbacks. Activity starts and stops move a shared counter. When
 * it reaches zero the app is marked as backgrounded, and the next start clears that flag and posts
 * the string "back2App" on the default EventBus.
 */
package com.cyrinex.lumberproject

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.webkit.WebView
import com.chibatching.kotpref.Kotpref
import com.cyrinex.lumberproject.http.HttpManager
import com.qq.e.comm.managers.GDTADManager
import com.qq.e.comm.managers.setting.GlobalSetting
import com.tencent.bugly.crashreport.CrashReport
import kotlin.properties.Delegates
import org.greenrobot.eventbus.EventBus
import update.UpdateAppUtils

class LumberApplication : com.cyrinex.lumberproject.Application.LumberApplication(), Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Assigned in onCreate; calling instance() before then throws, because Delegates.notNull
         * holds no value yet.
         */
        private var instance: LumberApplication by Delegates.notNull();

        fun instance(): LumberApplication {
            return instance;
        }
    }


    override fun onCreate() {
        super.onCreate()
        instance = this;
        Kotpref.init(this);
        //初始化请求
        HttpManager.initConfig()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On API 29+, a non-main process gets its own WebView data directory suffix, since
            // processes cannot share one directory.
            if (packageName != getProcessName()) {
                WebView.setDataDirectorySuffix(Application.getProcessName())
            }
        }
        UpdateAppUtils.init(this)
        GDTADManager.getInstance().initWith(applicationContext, "YOUR_GDT_APP_ID")
        GlobalSetting.setChannel(9)
        initBackgroundCallBack()
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false);
    }

    private var appCount = 0 //activity在前后台切换时的计数变量

    private var isRunInBackground = false //判断是否时在后台运行

    /**
     * 注册 Activity 生命周期回调，用于判断应用前后台切换
     */
    private fun initBackgroundCallBack() {
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        // Counting starts rather than creations keeps the count above zero when switching
        // activities, because the next activity starts before the previous one stops.
        appCount++
        if (isRunInBackground) {
            back2App(activity)
        }
    }

    private fun back2App(activity: Activity) {
        isRunInBackground = false
        EventBus.getDefault().post("back2App")
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        appCount--
        if (appCount == 0) {
            // With a single activity, one stop takes the count from 1 to 0, so the app counts as
            // backgrounded.
            leaveApp(activity)
        }
    }

    private fun leaveApp(activity: Activity) {
        isRunInBackground = true
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
