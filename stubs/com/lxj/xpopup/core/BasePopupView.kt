// Stand-in for XPopup's BasePopupView and PopupInfo (com.lxj.xpopup.core): show() lays the popup over the
// activity's window, dismiss() takes it off; back and touches outside its content dismiss it when allowed.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout

class PopupInfo {
    @JvmField var autoDismiss = true
    @JvmField var isDestroyOnDismiss = false
    @JvmField var isDismissOnTouchOutside = true
    @JvmField var isDismissOnBackPressed = true
}

abstract class BasePopupView(context: Context) : FrameLayout(context) {

    @JvmField var popupInfo = PopupInfo()

    private var created = false

    protected abstract fun getImplLayoutId(): Int

    /** Runs once the layout is inflated, before the popup is first shown. */
    protected open fun onCreate() {}

    open fun show(): BasePopupView {
        val activity = findActivity(context) ?: return this
        if (!created) {
            created = true
            LayoutInflater.from(context).inflate(getImplLayoutId(), this, true)
            onCreate()
        }
        if (parent == null) {
            (activity.window.decorView as ViewGroup).addView(
                this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            )
        }
        isFocusableInTouchMode = true
        requestFocus()
        return this
    }

    open fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
        if (popupInfo.isDestroyOnDismiss) {
            removeAllViews()
            created = false
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event)
        if (event.action == KeyEvent.ACTION_UP && popupInfo.isDismissOnBackPressed) dismiss()
        return true
    }

    // Touches that no child takes end here: the screen below gets none of them.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val content = getChildAt(0)
        if (event.action == MotionEvent.ACTION_UP && popupInfo.isDismissOnTouchOutside && content != null &&
            (event.x < content.left || event.x > content.right || event.y < content.top || event.y > content.bottom)
        ) {
            dismiss()
        }
        return true
    }

    private fun findActivity(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }
}
