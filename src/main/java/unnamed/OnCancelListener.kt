package unnamed

/** Cancel callback of the app's dialogs. */
fun interface OnCancelListener {
    fun onCancel()
}
