package com.cyrinex.lumberproject

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.view.ViewGroup
import android.widget.TextView
import com.cyrinex.lumberproject.activity.LoginActivity
import com.cyrinex.lumberproject.http.ApiConstant
import com.cyrinex.lumberproject.model.AppUser
import com.cyrinex.lumberproject.model.RewardScoreData
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.net.URLEncoder

fun appVersion(name: String) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = name
}

fun nextStarted(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

/** The title WebActivity shows and the address its page loaded. */
fun webPage(web: Activity) =
    web.text(R.id.textView_web_title).text.toString() + " " + shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl

/** Clicks a tab of MainActivity's bottom bar. */
fun tab(main: Activity, index: Int) {
    main.findViewById<View>(R.id.bottomNavigationView).find<RecyclerView>()!!.getChildAt(index).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The profile tab's menu button opens the drawer. */
fun openDrawer(main: Activity) {
    tab(main, 2)
    main.findViewById<View>(R.id.imageView_menu).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun drawerRow(main: Activity, position: Int): View {
    val rows = main.findViewById<MaterialDrawerSliderView>(R.id.slider).recyclerView
    rows.scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idle()
    return rows.findViewHolderForAdapterPosition(position)!!.itemView
}

inline fun <reified T : View> View.find(): T? = find(T::class.java)

fun <T : View> View.find(type: Class<T>): T? = when {
    type.isInstance(this) -> type.cast(this)
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
    else -> null
}

/** Answers the permission request the activity made last, as the user would; returns what was asked. */
fun answerPermissions(activity: Activity, granted: Boolean): List<String> {
    shadowOf(Looper.getMainLooper()).idle()
    val asked = shadowOf(activity).lastRequestedPermission
    if (granted) shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
    val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { result })
    shadowOf(Looper.getMainLooper()).idle()
    return asked.requestedPermissions.toList()
}

/** Kotpref objects and the default EventBus outlive one test in the sandbox: each test starts clean. */
fun freshApp() {
    EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    AppUser.clear()
    RewardScoreData.clear()
    AppUser.isAgreeElua = true
}

fun Activity.text(id: Int): TextView = findViewById(id)

/** Every text of a view tree, joined. */
fun View.texts(): String = when (this) {
    is TextView -> text.toString()
    is ViewGroup -> (0 until childCount).map { getChildAt(it).texts() }.filter { it.isNotEmpty() }.joinToString(" ")
    else -> ""
}

fun latestToast(): String = ShadowToast.getLatestToast()?.view?.texts() ?: ""

/** One call to the backend stand-in outside the app: the answer as a map. */
fun server(path: String, vararg params: Pair<String, Any>): Map<*, *> {
    val query = params.joinToString("&") { "${it.first}=" + URLEncoder.encode(it.second.toString(), "UTF-8") }
    return Gson().fromJson(URL(ApiConstant.BaseUrl + path + "?" + query).readText(), Map::class.java)
}

/** Logs in through LoginActivity's own fields and buttons; returns once the user info arrived. */
fun loginAs(mobile: String) {
    awaitBackend()
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    server("/api/sms/send", "mobile" to mobile)
    login.text(R.id.phone_edit).setText(mobile)
    login.text(R.id.phone_sms).setText("123456")
    login.text(R.id.login_view).performClick()
    idleUntil { AppUser.nickname.isNotEmpty() }
}
