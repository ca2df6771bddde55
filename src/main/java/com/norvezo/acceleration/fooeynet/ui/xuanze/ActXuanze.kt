/*
 * Shows a one-column list of servers, lets the user run a speed test and switch between tested and
 * sorted orderings, and saves the picked server before closing. Server lists come from
 * ConnectSession and pass through AppMainVm.setServerList; the serverList observer fills the
 * adapter and hides the loading overlay. The testing flag is set when a test starts and cleared
 * when speedTestDone emits true, and while it is set, reloading, sorting and toggling do nothing.
 * sortState records which ordering the icon button last chose and steers refreshServerList and
 * sortBySpeed.
 */
package com.norvezo.acceleration.fooeynet.ui.xuanze

import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import com.norvezo.acceleration.fooeynet.R
import com.norvezo.acceleration.fooeynet.base.BaseActivity
import com.norvezo.acceleration.fooeynet.fvm.AppMainVm
import com.norvezo.acceleration.fooeynet.net.bean.HServerInfo
import com.norvezo.acceleration.fooeynet.net.bean.SNames
import com.norvezo.acceleration.fooeynet.net.ext.debug
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ConnectSession
import unnamed.ResultListBinding
import unnamed.hide
import unnamed.onClick
import unnamed.show
import unnamed.throttleClick

class ActXuanze : BaseActivity() {
    /**
     * The first read inflates the layout and sets it as the content view, so the showLoading call
     * in initView attaches the UI.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ResultListBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    private var adapter: XzAdapter? = null

    private val viewModel: AppMainVm by viewModels()

    override fun initView() {
        showLoading()

        adapter = XzAdapter()
        // Tapping a row hands that server to saveServerInfo, which stores it and closes the
        // screen.
        adapter?.setOnItemClickListener { quickAdapter, _, position ->
            val item = quickAdapter.data[position] as HServerInfo<SNames>
            saveServerInfo(item)
        }
        binding.recyclerView.layoutManager =
            GridLayoutManager(this, 1)
        binding.recyclerView.adapter = adapter

        // 服务器是否可测小按钮
        if (FooeyConfig.state == FooeyConfig.FYCState.DISCONNECTED) {
            // arrowImage starts a test through loadServers and is shown only while disconnected;
            // while connected, loadServers only reloads allServers.
            binding.arrowImage.show()
        } else {
            binding.arrowImage.hide()
        }

        viewModel.serverList.observe(this) {
            hideLoading()
            adapter?.setList(it)
        }

        // Only a true value ends the test, and testing is cleared first because sortBySpeed
        // returns at once while it is set.
        viewModel.speedTestDone.observe(this) {
            if (it) {
                "SPEED TEST OVER".debug()
                testing = false
                sortBySpeed()
            }
        }

        initClickListeners()
    }

    //复位列表
    private fun refreshServerList() {
        // Uses the list matching sortState only if that list is non-empty; for example, SORTED
        // with an empty sortedServers falls through to the last branch.
        if (ConnectSession.testedServers().isNotEmpty() && sortState == State.DEFAULT) {
            viewModel.setServerList(ConnectSession.testedServers())
        } else if (ConnectSession.sortedServers().isNotEmpty() && sortState == State.SORTED) {
            viewModel.setServerList(ConnectSession.sortedServers())
        } else {
            if (FooeyConfig.state == FooeyConfig.FYCState.DISCONNECTED) {
                // Starts a test without reshowing the overlay, which initView has already shown.
                loadServers(false)
                return
            }
            viewModel.setServerList(ConnectSession.allServers())
        }
    }


    override fun initData() {
        // With no servers cached, AppMainVm loads them; otherwise the cached lists are reused.
        if (ConnectSession.allServers().isNotEmpty()) {
            refreshServerList()
        } else {
            viewModel.initServerList(this)
        }
    }

    private fun startTest() {
        // With no servers yet, the list is loaded instead, and testing stays false.
        if (ConnectSession.allServers().isNotEmpty()) {
            testing = true
            viewModel.testServerListSpeed()
        } else {
            viewModel.initServerList(this)
        }
    }

    private var sortState = State.DEFAULT
    enum class State {
        DEFAULT,
        SORTED
    }

    private var testing: Boolean = false

    private fun showLoading() {
        binding.container.show()
        binding.animationView.playAnimation()
    }

    private fun hideLoading() {
        binding.animationView.cancelAnimation()
        binding.container.hide()
    }

    private fun loadServers(show: Boolean = true) {
        // Skipped during a running test, so a second test is not started on top of it.
        if (testing) {
            return
        }
        if (FooeyConfig.state == FooeyConfig.FYCState.CONNECTED) {
            viewModel.setServerList(ConnectSession.allServers())
            return
        }
        if (show)
            showLoading()
        startTest()
    }

    private fun initClickListeners() {
        binding.backgroundImage.throttleClick { goBack() }
        binding.arrowImage.setOnClickListener { loadServers() }

        // Toggles between the sorted and tested orderings, and sortState flips only when the
        // target list is non-empty. Otherwise the full list is shown and sortBySpeed decides
        // whether to show tested results or start a test.
        binding.iconImage.onClick {
            if (testing) {
                return@onClick
            }
            if (ConnectSession.sortedServers().isNotEmpty() && sortState == State.DEFAULT) {
                sortState = State.SORTED
                viewModel.setServerList(ConnectSession.sortedServers())
            } else if (ConnectSession.testedServers().isNotEmpty() && sortState == State.SORTED) {
                sortState = State.DEFAULT
                viewModel.setServerList(ConnectSession.testedServers())
            } else {
                viewModel.setServerList(ConnectSession.allServers())
                sortBySpeed()
            }
        }
    }

    private fun goBack() {
        // Posts true on event_key_back before finishing, so listeners on that key learn the screen
        // was left.
        LiveEventBus.get<Boolean>("event_key_back").post(true)
        finish()
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        goBack()
    }

    private fun sortBySpeed() {
        if (testing) {
            return
        }
        // With tested results, shows the ordering for sortState and hides the overlay. With only
        // untested servers, it goes through loadServers, which reloads the list instead of testing
        // while connected.
        if (ConnectSession.testedServers().isNotEmpty()) {
            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    if (sortState == State.SORTED) {
                        viewModel.setServerList(ConnectSession.sortedServers())
                    } else {
                        viewModel.setServerList(ConnectSession.testedServers())
                    }
                    hideLoading()
                }
            }
        } else if (ConnectSession.allServers().isNotEmpty()) {
            showLoading()
            loadServers()
        }
    }

    private fun saveServerInfo(data: HServerInfo<SNames>) {
        try {
            // While connected, the choice goes to a separate cache store, and the main store's
            // entries stay unchanged.
            val mmkv = if (FooeyConfig.state == FooeyConfig.FYCState.CONNECTED) {
                MMKV.mmkvWithID("fyv_proxy_connection_info_cache")
            } else {
                MMKV.mmkvWithID("fyv_proxy_connection_info")
            }
            mmkv.encode("key_node_id", data.id)
            mmkv.encode("key_node_name", data.nodeFyNames?.en)
            mmkv.encode("key_node_cty_iso", data.enTitle)
            mmkv.encode("key_node_ip", data.nodeFyIp)

            // Posted only after all four fields are written. An exception above skips both the
            // post and finish and shows a toast instead.
            LiveEventBus.get<Boolean>("key_auto_connect").post(true)
            finish()
        } catch (e: Exception) {
            Toast.makeText(this, getString(R.string.vh), Toast.LENGTH_SHORT).show()
        }
    }
}
