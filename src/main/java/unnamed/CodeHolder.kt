/*
 * Wraps a fixed int code as a ValueSource whose reset does nothing.
 */
package unnamed

class  CodeHolder(@JvmField val code:Int):ValueSource{
    override fun value(): Int =code
    override fun reset() {

    }
}
