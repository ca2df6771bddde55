package unnamed

import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import com.norvezo.acceleration.fooeynet.R
import java.util.Locale

/** Runs [block] with the tapped view; a repeat within [windowMs] of the last accepted tap is ignored. */
fun <T : View> T.onClickDebounced(windowMs: Long = 500L, block: (T) -> Unit) {
    var last = -windowMs
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= windowMs) {
            last = now
            block(this)
        }
    }
}

fun <T : View> T.onClick(block: (T) -> Unit) = onClickDebounced(0L, block)
fun <T : View> T.click(block: (T) -> Unit) = onClickDebounced(0L, block)
fun <T : View> T.throttleClick(block: (T) -> Unit) = onClickDebounced(block = block)
fun <T : View> T.clickNet(block: (T) -> Unit) = onClickDebounced(block = block)

fun View.show() { visibility = View.VISIBLE }
fun View.hide() { visibility = View.GONE }

/** Shows drawable `flag_<iso>` (lower case), or `flag_default` when there is none. */
fun ImageView.loadImage(iso: String?) {
    val id = resources.getIdentifier("flag_" + iso.orEmpty().lowercase(Locale.ROOT), "drawable", context.packageName)
    setImageResource(if (id != 0) id else R.drawable.flag_default)
}
