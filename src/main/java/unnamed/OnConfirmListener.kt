package unnamed

/** Confirm callback of the app's dialogs. */
fun interface OnConfirmListener {
    fun onConfirm()
}
