/*
 * Gives Java callers plain static calls, each delegating straight to one extension function.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import com.norvezo.acceleration.fooeynet.adu.widget.TemplateView

/** Static forms of the view extensions in ViewExt.kt, plus native-ad template reset/prepare. */
class AdViewHelper {
    companion object {
        @JvmStatic fun show(v: View) = v.show()
        @JvmStatic fun hide(v: View) = v.hide()
        @JvmStatic fun loadFlag(iv: ImageView, iso: String) = iv.loadImage(iso)
        @JvmStatic fun setDebouncedClick(v: View, block: () -> Unit) = v.onClickDebounced { block() }
        @JvmStatic fun onClick(v: View, block: () -> Unit) = v.onClick { block() }
        /**
         * Calls the same extension as onClick; the two names behave the same.
         */
        @JvmStatic fun setOnClick(v: View, block: () -> Unit) = v.onClick { block() }
        /**
         * Removing the children first drops any earlier ad views before the template is hidden.
         */
        @JvmStatic fun clear(t: TemplateView) { t.removeAllViews(); t.hide() }
        @JvmStatic fun prepare(t: TemplateView) = t.show()
    }
}
