package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.tencent.mmkv.MMKV
import java.util.Locale

/**
 * The connected-time clock. "update_connect_info_broadcast" (sent on CONNECTED) starts it: every
 * second ConnectSession.duration goes up by one, timeText ("mm:ss") and clockText ("HH:mm:ss")
 * follow and "key_connect_time_broadcast" is sent. "connect_stop" stops it. When the time reaches
 * the stored key_disconnect_time (minutes, fyv_proxy_setting; 0 = never) it sends "fyv_stop_vpn".
 */
object ConnectClock : BroadcastReceiver() {

    private val handler = Handler(Looper.getMainLooper())

    private var appContext: Context? = null

    private val tick = object : Runnable {
        override fun run() {
            val context = appContext ?: return
            val seconds = ++ConnectSession.duration
            ConnectSession.timeText = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
            ConnectSession.clockText = String.format(
                Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60
            )
            context.sendBroadcast(Intent("key_connect_time_broadcast").setPackage(context.packageName))

            val minutes = MMKV.mmkvWithID("fyv_proxy_setting").decodeInt("key_disconnect_time", 0)
            if (minutes > 0 && seconds >= minutes * 60L) {
                context.sendBroadcast(Intent("fyv_stop_vpn").setPackage(context.packageName))
            } else {
                handler.postDelayed(this, 1000)
            }
        }
    }

    /** Registers the clock once for the application; later calls do nothing. */
    fun register(context: Context) {
        val app = context.applicationContext
        if (appContext === app) return
        appContext = app
        val filter = IntentFilter().apply {
            addAction("update_connect_info_broadcast")
            addAction("connect_stop")
        }
        ContextCompat.registerReceiver(app, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onReceive(context: Context, intent: Intent) {
        handler.removeCallbacks(tick)
        if (intent.action == "update_connect_info_broadcast") {
            handler.postDelayed(tick, 1000)
        }
    }
}
