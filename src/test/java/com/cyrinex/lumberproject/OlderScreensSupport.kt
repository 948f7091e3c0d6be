package com.cyrinex.lumberproject

import com.cyrinex.lumberproject.config.HttpUrlConfig
import com.cyrinex.lumberproject.model.AppUser
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import unnamed.HttpCallback
import unnamed.HttpClient
import unnamed.UserManager
import java.io.IOException

/** One request through the older screens' HttpClient; the answer's data, or the failure thrown. */
fun olderCall(url: String, params: Map<String, Any>? = null, get: Boolean = true): Any? {
    var done = false
    var data: Any? = null
    var failure: IOException? = null
    val callback = object : HttpCallback {
        override fun onSuccess(response: Any) { data = Gson().fromJson(response as String, Map::class.java)["data"]; done = true }
        override fun onFailure(e: IOException) { failure = e; done = true }
    }
    if (get) HttpClient.get(url, params, callback) else HttpClient.post(url, params, callback)
    idleUntil { done }
    failure?.let { throw it }
    return data
}

/** Logs a new user in the way the older login screen does and keeps the user's info. */
fun olderLogin(mobile: String) {
    awaitBackend()
    olderCall(HttpUrlConfig.SmsCodeURL, mapOf("mobile" to mobile), get = false)
    UserManager.getInstance().saveUser(olderCall(HttpUrlConfig.LoginURL, mapOf("mobile" to mobile, "code" to "123456"), get = false) as Map<String, Any>)
    UserManager.getInstance().saveUser(olderCall(HttpUrlConfig.UserInfoURL) as Map<String, Any>)
}

/** A logged-in user with WeChat bound and 10000 gold, earned by five friends entering the invite code. */
fun olderRichUser() {
    val mobile = newMobile()
    olderLogin(mobile)
    val code = AppUser.invite_code
    repeat(5) {
        olderLogin(newMobile())
        olderCall(HttpUrlConfig.BindInviteCodeURL, mapOf("invite_code" to code), get = false)
    }
    olderLogin(mobile)
    olderCall(HttpUrlConfig.BindWeChatURL, mapOf("wechat_code" to "wx-$mobile"), get = false)
    UserManager.getInstance().saveUser(olderCall(HttpUrlConfig.UserInfoURL) as Map<String, Any>)
}

/** A pull whose request the server refuses, as for a stale token; waits until the layout has finished it. */
fun refusedPull(refresh: SmartRefreshLayout, pull: SmartRefreshLayout.() -> Unit) {
    val token = AppUser.access_token
    AppUser.access_token = "stale"
    refresh.pull()
    idle(1)
    idleUntil { refresh.state == RefreshState.None }
    AppUser.access_token = token
}
