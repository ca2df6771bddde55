package unnamed

import android.app.Activity
import android.content.Intent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvezo.acceleration.fooeynet.R
import com.norvezo.acceleration.fooeynet.ui.menu.ActFanKui
import com.norvezo.acceleration.fooeynet.ui.menu.ActGunYu
import com.norvezo.acceleration.fooeynet.ui.menu.ActSheZhi

/**
 * Presenter of the main screen. Owns the drawer entries: each opens its screen and asks the
 * activity to close the drawer (`event_key_close_drawer`).
 */
class ZhuYePresenter(private val context: Activity, private var view: View?) {

    interface View {
        fun onDetached()
        fun onExitRequest()
    }

    init {
        mapOf(
            R.id.menuSettings to ActSheZhi::class.java,
            R.id.menuAbout to ActGunYu::class.java,
            R.id.menuFeedback to ActFanKui::class.java
        ).forEach { (id, page) ->
            context.findViewById<android.view.View>(id).setOnClickListener {
                context.startActivity(Intent(context, page))
                LiveEventBus.get<Boolean>("event_key_close_drawer").post(true)
            }
        }
    }

    fun detach() {
        view?.onDetached()
        view = null
    }
}
