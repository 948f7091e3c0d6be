/*
 * Shows a paged list of wallpapers for one category, loaded from "/api/content/list". getInstance
 * stores the category id in the arguments, and loadData reads it back and sends it with
 * currentPageIndex. Pull-to-refresh resets paging to page 1, and load-more moves to the next page.
 * Each path sets adapter.isLoadMore before the request, and the success and failure handlers use
 * it to decide which refresh-layout state to close.
 */
package com.cyrinex.lumberproject.fragments

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.cyrinex.lumberproject.R
import com.cyrinex.lumberproject.adapter.WallpaperAdapter
import com.cyrinex.lumberproject.base.BaseFragment
import com.cyrinex.lumberproject.http.HttpApi
import com.cyrinex.lumberproject.model.PictureModel
import org.greenrobot.eventbus.EventBus

class WallPaperFragment : BaseFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_wall_paper_layout
    }

    /**
     * One-based page number sent as page_num. Refresh sets it back to 1, and load-more raises it
     * before the request.
     */
    private var currentPageIndex = 1
    override fun initRootView(rootView: View) {
        super.initRootView(rootView)

        // 初始化界面
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = WallpaperAdapter()
        recyclerView.adapter = adapter

        rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Set before loadData so the response closes the refresh state rather than load-more.
            adapter.isLoadMore = false
            currentPageIndex = 1
            // Clears an earlier finishLoadMoreWithNoMoreData so paging works again after a
            // refresh.
            rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
            loadData()
        }

        rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            adapter.isLoadMore = true
            // Raised before the request. For example, from page 3 this asks for page 4, and a
            // failure sets it back to 3.
            ++currentPageIndex
            loadData()
        }

        // 初始数据加载
        loadData()
    }

    private fun loadData() {
        // Falls back to 0 when the fragment has no arguments, as happens when it is not created
        // through getInstance.
        val key = arguments?.getInt(queryKey) ?: 0
        // 获取数据
        HttpApi.get(
            "/api/content/list",
            listOf(
                "page_num" to currentPageIndex.toString(),
                "category_id" to key
            )
        )
            .success {
                // The casts assume the response data is a map whose "list" entry is a list of
                // maps.
                val data = it.data as Map<*, *>
                val list = data["list"] as ArrayList<Map<*, *>>
                if (adapter.isLoadMore) {
                    // An empty page during load-more marks the end of the list and turns off
                    // further load-more until the next refresh.
                    if (list.isEmpty()) {
                        rootView!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    } else {
                        rootView!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                } else {
                    rootView!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }
                // The page goes to the adapter only after the refresh or load-more state is
                // closed.
                adapter.reloadData(PictureModel.modelsWithJsonArray(list))
            }
            .failure {
                // This undoes the load-more increment so the next attempt requests the same page
                // again; a refresh stays on page 1.
                if (adapter.isLoadMore) {
                    --currentPageIndex
                    rootView!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                } else {
                    rootView!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }
            }
    }

    /**
     * Assigned in initRootView. onDestroy checks isInitialized because the view may never have
     * been built.
     */
    private lateinit var adapter: WallpaperAdapter

    override fun onDestroy() {
        super.onDestroy()
        // The adapter registered itself with the event bus when it was built.
        if (::adapter.isInitialized) EventBus.getDefault().unregister(adapter)
    }

    companion object {
        const val queryKey = "query_key"
        /**
         * The category id is kept in the arguments bundle under queryKey, which is where loadData
         * reads it back.
         */
        fun getInstance(key: Int): WallPaperFragment {
            val wallPaperFragment = WallPaperFragment()
            val bundle = Bundle()
            bundle.putInt(queryKey, key)
            wallPaperFragment.arguments = bundle
            return wallPaperFragment
        }
    }
}
