// Stand-in for XPopup's OnCancelListener: the cancel callback of a popup.
package com.lxj.xpopup.interfaces

fun interface OnCancelListener {
    fun onCancel()
}
