/*
 * Full-screen popup with a confirm button and a cancel button, whose callbacks are set through
 * setListeners before it is shown. Confirm runs its callback and dismisses only when the popup's
 * autoDismiss option is on. Cancel runs its callback and always dismisses.
 */
package com.norvezo.acceleration.fooeynet.ui.zhuye

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.norvezo.acceleration.fooeynet.R
import unnamed.onClick

class DQieHuan(context: Context) : FullScreenPopupView(context) {
    var confirmListener: OnConfirmListener? = null
    var cancelListener: OnCancelListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.bj
    }

    /**
     * Returns this so the call can be chained. A null for either argument leaves that button with
     * only its dismiss behaviour.
     */
    fun setListeners(confirm: OnConfirmListener?, cancel: OnCancelListener?):DQieHuan {
        this.confirmListener = confirm
        this.cancelListener = cancel
        return this
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<TextView>(R.id.qd).onClick {
            confirmListener?.onConfirm()
            if (popupInfo.autoDismiss) dismiss()
        }

        findViewById<TextView>(R.id.pt).onClick {
            cancelListener?.onCancel()
            dismiss()
        }
    }
}
