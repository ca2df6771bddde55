package unnamed

import android.content.Context
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

/** The app's names for building and showing an XPopup popup. */
object Popup {
    class Builder(context: Context) {
        private val builder = XPopup.Builder(context)

        private var content: BasePopupView? = null

        fun setDestroyOnDismiss(destroy: Boolean) = apply { builder.isDestroyOnDismiss(destroy) }

        fun setCancelOnTouchOutside(cancel: Boolean) = apply { builder.dismissOnTouchOutside(cancel) }

        fun setCancelOnBack(cancel: Boolean) = apply { builder.dismissOnBackPressed(cancel) }

        fun setContent(view: BasePopupView) = apply { content = builder.asCustom(view) }

        fun show(): BasePopupView? = content?.show()
    }
}
