/*
 * Shows the profile screen: a menu button, a circle-cropped logo in the avatar view, and a
 * two-column grid filled by ProfileAdapter. From initRootView until onDestroy the fragment listens
 * on EventBus. A posted ProfileAdapter.ProfileNormalItem opens the time screen with that item's
 * title and color. String events either reload the header or start a WeChat invite. Each onStart
 * also refreshes user info through AppUserTool and reloads the adapter header once that finishes.
 */
package com.cyrinex.lumberproject.fragments

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.cyrinex.lumberproject.R
import com.cyrinex.lumberproject.adapter.ProfileAdapter
import com.cyrinex.lumberproject.base.BaseFragment
import com.cyrinex.lumberproject.model.AppUserTool
import com.cyrinex.lumberproject.tool.LToast
import com.cyrinex.lumberproject.tool.LWechatManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProfileFragment : BaseFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_profile_layout
    }

    override fun initRootView(rootView: View) {
        super.initRootView(rootView)

        // Registering here routes the ProfileNormalItem and String events below to onMessageEvent;
        // that handler ignores the "open_drawer" String this fragment posts itself. The view is
        // built once for each fragment, so onDestroy unregisters.
        EventBus.getDefault().register(this)

        setupUI(rootView)
    }

    /**
     * Only the "logout_event" branch calls this; it reloads the adapter's header, not the grid
     * items.
     */
    private fun refreshUI() {
        adapter.reloadHeader()
    }

    /**
     * Built together with the fragment, so the same adapter instance is attached to the grid when
     * the view is set up.
     */
    private val adapter = ProfileAdapter()
    private fun setupUI(root: View) {
        // The menu button posts a plain String on the bus instead of calling the host directly.
        root.findViewById<ImageView>(R.id.imageView_menu).setOnClickListener {
            EventBus.getDefault().post("open_drawer")
        }

        root.findViewById<ImageView>(R.id.imageView_avatar).apply {
            val request = ImageRequest.Builder(context)
                .data(R.mipmap.icon_profile_logo)
                .target(this)
            // The circle crop makes the logo resource render round; enqueue is asynchronous, so
            // the image appears after setupUI returns.
            request.transformations(CircleCropTransformation())
            Coil.imageLoader(context).enqueue(request.build())
        }

        root.findViewById<RecyclerView>(R.id.profile_recycle).apply {
            // Two items per row.
            layoutManager = GridLayoutManager(requireContext(), 2)
        }.adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initRootView, so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()

        // Runs on each onStart, so the header is rebuilt whenever the fragment becomes visible
        // again; the reload happens in the callback after AppUserTool finishes updating.
        AppUserTool.updateUserInfo {
            adapter.reloadHeader()
        }
    }

    /**
     * MAIN mode is required because the handler navigates, shows toasts and touches the adapter.
     * Because the parameter is Any?, every posted type reaches this method, and the is-checks
     * filter out the events it does not handle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Any?) {
        // 解析参数
        if (event is ProfileAdapter.ProfileNormalItem) {
            // The destination receives the clicked item's title and card color under the keys
            // "title" and "color".
            val bundle = Bundle().apply {
                putString("title", event.title)
                putInt("color", event.card_color)
            }
            findNavController().navigate(R.id.to_time_activity, bundle)
            return
        } else if (event is String) {
            when (event) {
                "logout_event" -> {
                    refreshUI()
                }
                "invite_user" -> {
                    // The share goes ahead only when WeChat is installed; otherwise an error toast
                    // is shown on the hosting activity.
                    if (!LWechatManager.isInstallWechat()) {
                        LToast.showError(requireActivity(), "发生错误", "您到设备未安装微信客户端，无法发送邀请信息")
                    } else {
                        BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                        LWechatManager.shareToWeChat()
                    }
                }
            }
        }
    }
}
