package unnamed

/**
 * Cancellation is marked only by a non-null cancelCause.
 */
internal data class CompletedContinuation(
    @JvmField val result: Any?,
    @JvmField val cancelHandler: CancelHandler? = null,
    @JvmField val onCancellation: ((cause: Throwable) -> Unit)? = null,
    @JvmField val idempotentResume: Any? = null,
    @JvmField val cancelCause: Throwable? = null
) {
    /**
     * Returns `true` if a cancel cause is set.
     */
    val isCancelled: Boolean get() = cancelCause != null

    /**
     * Passes [cause] to the [cancelHandler] and to [onCancellation], where present.
     */
    fun invokeHandlers(cancellable: CancellableContinuation<*>, cause: Throwable) {
        cancelHandler?.let { cancellable.callCancelHandler(it, cause) }
        // Each handler runs only if it is set. When both are set, cancelHandler runs first.
        onCancellation?.let { cancellable.callOnCancellation(it, cause) }
    }
}
