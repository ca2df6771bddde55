/*
 * Hosts the main screen. A start-side drawer menu wraps a content card, a single LianJieFragment
 * goes into the e4 container, and a presenter receives this activity as its view. Sliding the
 * drawer open scales and shifts the content aside. Two LiveEventBus keys let other screens close
 * the drawer or quit the app. Quitting, from the bus or from the presenter's exit request, always
 * goes through stop(). That method sends a stop broadcast and logs the event when the state is
 * CONNECTING, then exits the app.
 */
package com.norvezo.acceleration.fooeynet.ui.zhuye

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.activity.viewModels
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvezo.acceleration.fooeynet.R
import com.norvezo.acceleration.fooeynet.base.BaseActivity
import com.norvezo.acceleration.fooeynet.databinding.ActivityZhuyeBinding
import com.norvezo.acceleration.fooeynet.fvm.AppMainVm
import com.norvezo.acceleration.fooeynet.net.FYApiRequest
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ZhuYePresenter
import unnamed.onClick

class ActZhuYe : BaseActivity(), ZhuYePresenter.View {
    /**
     * The first access inflates the layout and calls setContentView, so the first binding use in
     * initView also attaches the view. SYNCHRONIZED keeps this to a single inflate.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActivityZhuyeBinding.inflate(layoutInflater).apply { setContentView(root) } }

    private var currentFragment: Fragment? = null
    private val fragments = ArrayList<Fragment>()
    private var presenter: ZhuYePresenter? = null
    private val vm: AppMainVm by viewModels()

    override fun initView() {
        // Reading the delegate creates the activity-scoped view model now rather than on first
        // use.
        vm

        binding.ivMenu.onClick { binding.drawerLayout.openDrawer(Gravity.START) }

        presenter = ZhuYePresenter(this, this)

        fragments.add(LianJieFragment())

        // Only one fragment is ever added, so index 0 is its only entry.
        currentFragment = fragments[0]

        supportFragmentManager.beginTransaction().apply {
            currentFragment?.let { add(R.id.e4, it).commit() }
        }

        val drawerLayout = binding.drawerLayout
        // With no scrim, the scaled content stays fully visible beside the drawer.
        drawerLayout.setScrimColor(Color.TRANSPARENT)

        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            // Shrinks the content and grows the drawer as it slides open
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                val mContent: View = drawerLayout.getChildAt(0)
                // At offset 0 the content keeps scale 1, and the drawer sits at half scale and
                // half alpha. At offset 1 the content shrinks to 0.8 and the drawer reaches full
                // size. At offset 0.5 the content is at 0.9 and the drawer at 0.75.
                val scale = 1 - slideOffset
                val rightScale = 0.8f + scale * 0.2f
                val leftScale = 0.5f + 0.5f * slideOffset
                drawerView.alpha = leftScale
                drawerView.scaleX = leftScale
                drawerView.scaleY = leftScale
                // The pivot sits at the left edge and the vertical middle, so the content shrinks
                // toward its left side while translationX pushes it right by the revealed drawer
                // width.
                mContent.pivotX = 0f
                mContent.pivotY = (mContent.height / 2).toFloat()
                mContent.scaleX = rightScale
                mContent.scaleY = rightScale
                mContent.translationX = drawerView.width * slideOffset
            }

            // The radius changes only when the drawer is fully opened or closed. During a slide
            // the card keeps its previous corners.
            override fun onDrawerOpened(drawerView: View) {
                binding.cardContent.radius = 20f
            }

            override fun onDrawerClosed(drawerView: View) {
                binding.cardContent.radius = 0f
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })

        LiveEventBus.get("event_key_close_drawer",Boolean::class.java).observe(this){
            if(it){
                // The 600 ms wait runs in lifecycleScope, so it is cancelled if the activity is
                // destroyed first. False values do nothing.
                lifecycleScope.launch {
                    delay(600)
                    binding.drawerLayout.closeDrawer(Gravity.START)
                }
            }
        }


        LiveEventBus.get("event_key_app_close",Boolean::class.java).observe(this){
            if(it){
                stop()
            }
        }
    }

    private fun stop(){
        // Only a connection in progress gets the stop broadcast and the log entry. In any other
        // state the app exits directly.
        if (FooeyConfig.state == FooeyConfig.FYCState.CONNECTING) {
            // 发送停止加速的广播
            val stopEvent = Intent("fyv_broadcast")
            stopEvent.putExtra("fyv_broadcast_type", 1)
            sendBroadcast(stopEvent)

            // 记录停止加速日志
            FYApiRequest.logConnectEvent(this,
                3, "ConnectingFinishStop")
        }

        AppUtils.exitApp()
    }

    override fun initData() {

    }

    override fun onDestroy() {
        // Detach runs before super.onDestroy(), while the activity is still intact.
        presenter?.detach()
        super.onDestroy()
    }

    override fun onDetached() {

    }

    /**
     * Exit requests from the presenter follow the same stop path as the app-close event.
     */
    override fun onExitRequest() {
        stop()
    }
}
