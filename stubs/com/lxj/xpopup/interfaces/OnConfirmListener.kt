// Stand-in for XPopup's OnConfirmListener: the confirm callback of a popup.
package com.lxj.xpopup.interfaces

fun interface OnConfirmListener {
    fun onConfirm()
}
