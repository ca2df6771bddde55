/*
 * Builds the two status notifications the app posts: a node notification that names the current
 * node and stays ongoing, and an app-info one that can be swiped away. Both go through one private
 * builder, which sets the shared channel, minimum priority and a tap action that reopens the main
 * screen.
 */
package unnamed

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.norvezo.acceleration.fooeynet.R
import com.norvezo.acceleration.fooeynet.ui.zhuye.ActZhuYe

/**
 * The node and app-info notifications; both post to the silent channel FYApplication creates.
 */
object NotificationHelper {
    const val CHANNEL_ID = "fooey_status"
    const val NOTIFY_ID_NODE = 1001
    const val NOTIFY_ID_APP = 1002

    fun getMyActivityNotification(ctx: Context, nodeName: String): Notification =
        build(ctx, ctx.getString(R.string.start_notify_node, nodeName), true)

    fun getMyActivityNotification4AppInfo(ctx: Context): Notification =
        build(ctx, ctx.getString(R.string.start_notify_app), false)

    // Both open the main screen when tapped.
    private fun build(ctx: Context, text: String, ongoing: Boolean): Notification {
        // SINGLE_TOP with CLEAR_TOP brings an existing main screen forward and closes the
        // activities above it, instead of stacking a second copy.
        val intent = Intent(ctx, ActZhuYe::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Both builds use request code 0 and an equal intent, so they resolve to the same
        // PendingIntent. FLAG_IMMUTABLE is required from Android 12 when a mutability flag must be
        // given.
        val pending = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        return NotificationCompat.Builder(ctx, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(ctx.getString(R.string.app_name))
            .setContentText(text)
            .setContentIntent(pending)
            .setOngoing(ongoing)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .build()
    }
}
