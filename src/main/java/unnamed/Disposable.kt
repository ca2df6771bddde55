/*
 * Contract with a single no-argument dispose method for implementers.
 */
package unnamed

interface Disposable {
    fun dispose()
}
