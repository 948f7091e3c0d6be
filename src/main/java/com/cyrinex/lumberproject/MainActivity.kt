/*
 * Builds the main screen: a bottom bar that switches among three fragments in one container, a
 * side drawer opened only through an EventBus message, and startup calls that load user data and
 * query the server for updates and feature status. onCreate must run first, because it assigns the
 * lateinit drawer items and the home fragment that the tab and event handlers later use. The
 * server flag RewardScoreData.isOnline, set by checkAppOnLine, decides both where drawer position
 * 2 navigates and how its label reads. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.cyrinex.lumberproject

import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.util.updateItem
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import com.cyrinex.lumberproject.drawer.DrawerUserLineItem
import com.cyrinex.lumberproject.drawer.DrawerUserMenuItem
import com.cyrinex.lumberproject.drawer.DrawerUserProfileItem
import com.cyrinex.lumberproject.drawer.DrawerUserSetItem
import com.cyrinex.lumberproject.fragments.MeditationFragment
import com.cyrinex.lumberproject.fragments.ProfileFragment
import com.cyrinex.lumberproject.http.HttpApi
import com.cyrinex.lumberproject.model.AppUser
import com.cyrinex.lumberproject.model.AppUserTool
import com.cyrinex.lumberproject.model.RewardScoreData
import com.cyrinex.lumberproject.tool.LToast
import com.cyrinex.lumberproject.tool.LWechatManager
import model.UiConfig
import model.UpdateConfig
import nl.joery.animatedbottombar.AnimatedBottomBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import update.UpdateAppUtils

class MainActivity : AppCompatActivity(), AnimatedBottomBar.OnTabSelectListener {

    /**
     * Taken from the fragment manager in onCreate rather than created here, so it is always
     * present and is never recreated by tab switches.
     */
    private lateinit var homeFragment: Fragment
    /**
     * Null until its tab is first chosen; onTabSelected then creates it once and afterwards only
     * shows or hides it.
     */
    private var meditationFragment: Fragment? = null
    private var profileFragment: Fragment? = null

    /**
     * The drawer items kept as fields are the ones the "open_drawer" handler relabels; the other
     * menu items never change after onCreate.
     */
    private lateinit var headerItem: DrawerUserProfileItem
    private lateinit var firstItem: DrawerUserMenuItem
    private lateinit var drawerLoginItem: DrawerUserSetItem

    companion object {
        /**
         * Assigned on every onCreate; reading it before the first onCreate throws
         * UninitializedPropertyAccessException.
         */
        lateinit var navHostView: FragmentContainerView
    }

    override fun onTabReselected(index: Int, tab: AnimatedBottomBar.Tab) {
        super.onTabReselected(index, tab)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        //获取信息
        AppUserTool.fetchUserInfo()
        //注册微信
        LWechatManager.registToWechat(this)
        // Defaults to true until checkAppOnLine's response replaces it, so a drawer click before
        // the reply goes to the activity center.
        RewardScoreData.isOnline = true

        navHostView = findViewById(R.id.fragment_container_view)

        EventBus.getDefault().register(this)
        val fragments = supportFragmentManager.fragments
        // first() throws NoSuchElementException if the layout has added no fragment to the manager
        // yet, so the container must start with one.
        homeFragment = fragments.first()

        // Locked closed, the drawer cannot be swiped open; the "open_drawer" event handler's
        // explicit open() is the only way to show it.
        findViewById<DrawerLayout>(R.id.root_drawer_layout).setDrawerLockMode(
            DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        findViewById<DrawerLayout>(R.id.root_drawer_layout).setScrimColor(resources.getColor(R.color.empty_20))

        findViewById<AnimatedBottomBar>(R.id.bottomNavigationView).setOnTabSelectListener(
            this)


        firstItem = DrawerUserMenuItem("活动中心", R.drawable.ic_baseline_eco_24, "来吧～赚取更多工分奖励")
        val rankingItem = DrawerUserMenuItem("统计排行", R.mipmap.icon_sort, "查看工绩与排名")
        val withdrawItem = DrawerUserMenuItem("提现兑换", R.mipmap.icon_payment, "每日可提现一次")

        drawerLoginItem = DrawerUserSetItem("登录", R.mipmap.icon_login)
        val settingItem = DrawerUserSetItem("设置", R.mipmap.icon_setting)

        headerItem = DrawerUserProfileItem()

        // Adapter order fixes the click positions: 0 header, 1 line, 2 first item, 3 ranking, 4
        // withdraw, 5 divider, 6 settings, 7 divider, 8 login. Inserting or reordering items
        // shifts every number in the click listener below.
        findViewById<MaterialDrawerSliderView>(R.id.slider).itemAdapter.add(
            headerItem,
            DrawerUserLineItem(),
            firstItem,
            rankingItem,
            withdrawItem,
            DividerDrawerItem(),
            settingItem,
            DividerDrawerItem(),
            drawerLoginItem
        )

        // Positions 1, 5 and 7 are the line and the dividers, so they fall through the when with
        // no action; the listener returns false for every position.
        findViewById<MaterialDrawerSliderView>(R.id.slider).onDrawerItemClickListener = { view, drawerItem, position ->
            when (position) {
                0 -> {
                    // Tapping the header only acts when logged out; a logged-in user's tap does
                    // nothing.
                    if(!AppUser.isLogin)
                        findNavController(R.id.fragment_container_view).navigate(R.id.to_login_activity)
                }
                2 -> {
                    // Same position, two destinations: with show_status true it opens the center,
                    // otherwise the invite-code page, matching the label the drawer handler gives
                    // firstItem.
                    if(RewardScoreData.isOnline)
                        findNavController(R.id.fragment_container_view).navigate(R.id.to_center)
                    else
                        findNavController(R.id.fragment_container_view).navigate(R.id.to_code)
                }

                3 -> {
                    findNavController(R.id.fragment_container_view).navigate(R.id.to_storage)
                }

                4 -> {
                    findNavController(R.id.fragment_container_view).navigate(R.id.to_wallet)
                }

                6 -> {
                    findNavController(R.id.fragment_container_view).navigate(R.id.to_setting)
                }

                8 -> {
                    loginHandler()
                }
            }
            false
        }

        checkVersion()
        checkAppOnLine()
    }

    private fun checkAppOnLine() {
        // Both server checks send versionName, so they query the status for the exact installed
        // build.
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        HttpApi.get("/api/app/checkAd", listOf(
            "app_type" to 2,
            "version" to packageInfo.versionName,
            "ad" to "huawei",
        ))
            .success {
                (it.data as? Map<*, *>)?.let { map ->
                    RewardScoreData.isOnline = map["show_status"] as Boolean
                }
            }
    }

    private fun checkVersion() {
        val packageInfo = packageManager.getPackageInfo(packageName, 0)

        HttpApi.get("/api/app/version", listOf(
            "app_type" to 2,
            "version" to packageInfo.versionName,
        ))
            .success {
                (it.data as? Map<*, *>)?.let { map ->
                    val update = map["update"] as Boolean
                    if (update) {
                        // Numeric JSON fields come through as Double here, so compel arrives as,
                        // for example, 1.0, giving 1 and a forced update, while 0.0 gives 0 and
                        // allows "下次再说".
                        val compel = (map["compel"] as Double).toInt()
                        val uiConfig = UiConfig()
                        uiConfig.uiType = "PLENTIFUL"
                        uiConfig.cancelBtnText = "下次再说"
                        uiConfig.updateLogoImgRes = R.mipmap.ic_launcher
                        uiConfig.updateBtnBgRes = R.drawable.radius_gr20_shape
                        uiConfig.titleTextColor = Color.BLACK
                        uiConfig.titleTextSize = 18f
                        uiConfig.updateBtnText = "立即更新"
                        uiConfig.contentTextColor = resources.getColor(R.color.Grey900)

                        val updateConfig = UpdateConfig()
                        updateConfig.apply {
                            force = (compel == 1)
                            showNotification = true
                            notifyImgRes = R.mipmap.ic_launcher
                            // The APK is saved under the "lumber" folder of the root of external
                            // storage, with "lumber" as the file name.
                            apkSavePath = Environment.getExternalStorageDirectory().absolutePath + "/lumber"
                            apkSaveName = "lumber"
                        }

                        UpdateAppUtils
                            .getInstance()
                            .apkUrl(map["download"] as String)
                            .updateTitle("发现新版本")
                            .updateContent("新增便捷兑换通道，提现更方便！")
                            .updateConfig(updateConfig)
                            .uiConfig(uiConfig)
                            .update()
                    }
                }
            }
    }

    private fun loginHandler() {
        // Logged in, the user must confirm first, and local data is cleared only after the server
        // accepts the logout. Logged out, the login screen opens directly.
        if (AppUser.isLogin)
            MaterialDialog(this)
                .title(text = "退出登录")
                .negativeButton(text = "取消")
                .message(text = "退出登录将丢失您的部分收益数据，请确认无误！")
                .positiveButton(text = "确认退出") {
                    LToast.showLoading(this)

                    HttpApi.post("/api/user/logout")
                        .success {
                            LToast.endLoading(this)
                            LToast.showTop(this, "退出登录", "您的账号已退出登录")
                            AppUserTool.emptyUserInfo()

                            // This activity's own subscriber also receives this string but has no
                            // branch for it, so only other subscribers react.
                            EventBus.getDefault().post("logout_event")
                        }
                }
                .show()
        else {
            findNavController(R.id.fragment_container_view).navigate(R.id.to_login_activity)
        }
    }

    override fun onTabSelected(
        lastIndex: Int,
        lastTab: AnimatedBottomBar.Tab?,
        newIndex: Int,
        newTab: AnimatedBottomBar.Tab,
    ) {
        // Each branch shows one fragment and hides the other two. Example: the first choice of tab
        // 1 hides home, skips the still-null profile, then adds a new MeditationFragment tagged
        // "mm". Later choices of tab 1 only show it. Every change is committed as its own
        // transaction.
        when (newIndex) {
            0 -> {
                supportFragmentManager.beginTransaction().show(homeFragment).commit()
                meditationFragment?.let {
                    supportFragmentManager.beginTransaction().hide(it).commit()
                }
                profileFragment?.let {
                    supportFragmentManager.beginTransaction().hide(it).commit()
                }
            }

            1 -> {
                supportFragmentManager.beginTransaction().hide(homeFragment).commit()
                profileFragment?.let {
                    supportFragmentManager.beginTransaction().hide(it).commit()
                }
                meditationFragment?.let {
                    supportFragmentManager.beginTransaction().show(it).commit()
                } ?: run {
                    meditationFragment = MeditationFragment()
                    supportFragmentManager.beginTransaction()
                        .add(R.id.fragment_container_view, meditationFragment!!, "mm").commit()
                }
            }

            2 -> {
                supportFragmentManager.beginTransaction().hide(homeFragment).commit()
                meditationFragment?.let {
                    supportFragmentManager.beginTransaction().hide(it).commit()
                }
                profileFragment?.let {
                    supportFragmentManager.beginTransaction().show(it).commit()
                } ?: run {
                    profileFragment = ProfileFragment()
                    supportFragmentManager.beginTransaction()
                        .add(R.id.fragment_container_view, profileFragment!!, "pm").commit()
                }
            }
        }
    }

    /**
     * Delivered on the main thread because the handler changes drawer views and opens the drawer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: Any?) {
        // Messages that are not Strings, or strings that match no branch, are ignored.
        when (message as? String) {
            "open_drawer" -> {
                // The labels are rebuilt from current state every time the drawer opens, so
                // logins, logouts and changes to isOnline made while it was closed appear on the
                // next open.
                if (AppUser.isLogin) {
                    headerItem.name = AppUser.nickname
                    headerItem.code = "您的邀请码：" + AppUser.invite_code

                    drawerLoginItem.name = "退出登录"
                    drawerLoginItem.iconResId = R.mipmap.icon_logout
                } else {
                    headerItem.name = "Login"
                    headerItem.code = ""

                    drawerLoginItem.name = "登录"
                    drawerLoginItem.iconResId = R.mipmap.icon_login
                }

                if (RewardScoreData.isOnline) {
                    firstItem.name = "活动中心"
                    firstItem.desc = "来吧～赚取更多工分奖励"
                } else {
                    firstItem.name = "填写邀请码"
                    firstItem.desc = "输入邀请码，与好友一起分享喜悦！"
                }

                // Setting fields on the item objects does not redraw the list by itself;
                // updateItem pushes each changed item to the slider before the drawer opens.
                findViewById<MaterialDrawerSliderView>(R.id.slider).updateItem(firstItem)
                findViewById<MaterialDrawerSliderView>(R.id.slider).updateItem(drawerLoginItem)
                findViewById<MaterialDrawerSliderView>(R.id.slider).updateItem(headerItem)
                findViewById<DrawerLayout>(R.id.root_drawer_layout).open()
            }

            "user_token_change" -> {
                // Clears the stored user data and tells the user the login changed. No screen
                // change happens here.
                AppUser.clear()
                LToast.show(this, "登录状态变化", "您的账号可能在其他设备上使用，请确认是否为本人操作，或重新进行登录")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }
}
