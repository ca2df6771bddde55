/*
 * Checks GzipFileWriter, JsBooleanValue and two coroutine error helpers without Android. Gzip
 * output is read back with GZIPInputStream and compared byte for byte. Empty, failing and good
 * cache entries are mixed to show which files writeEntries creates. The coroutine cases swap in
 * the thread's uncaught-exception handler through uncaught() to see where each exception ends up.
 */
package unnamed

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.zip.GZIPInputStream
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.random.Random
import kotlinx.coroutines.CoroutineExceptionHandler
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** GzipFileWriter, JsBooleanValue and the coroutine exception helpers. */
class LibraryHelpersTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun gunzip(f: File) = GZIPInputStream(f.inputStream()).use { it.readBytes() }

    @Test
    fun gzipFileRoundTrip() {
        // The seed 1 makes the 20,000 bytes the same on every run.
        val data = Random(1).nextBytes(20_000)
        val target = File(tmp.root, "log.gz")
        GzipFileWriter.writeGzipFile(ByteArrayInputStream(data), target)
        assertArrayEquals(data, gunzip(target))
        val none = File(tmp.root, "none.gz")
        // A null input creates no file at all.
        GzipFileWriter.writeGzipFile(null, none)
        assertFalse(none.exists())
    }

    /**
     * Wraps a name and a stream factory as a CacheEntrySource; the factory may return null or
     * throw.
     */
    private fun entry(name: String, open: () -> InputStream?) = object : CacheEntrySource {
        override fun open(): InputStream? = open()
        override fun getName() = name
    }

    @Test
    fun writeEntriesSkipsEmptyAndFailingOnes() {
        val dir = tmp.newFolder()
        // Only entries that opened a stream produce a file, named after the entry; a null stream
        // or an IOException skips that entry without stopping the rest.
        GzipFileWriter.writeEntries(dir, listOf(
            entry("a") { "first".byteInputStream() },
            entry("empty") { null },
            entry("broken") { throw IOException("gone") },
            entry("b") { "second".byteInputStream() },
        ))
        assertEquals(setOf("a", "b"), dir.list()!!.toSet())
        assertEquals("first", String(gunzip(File(dir, "a"))))
        assertEquals("second", String(gunzip(File(dir, "b"))))
    }

    @Test
    fun jsBooleanConversionsAndEquality() {
        // A null input reads as false.
        assertFalse(JsBooleanValue(null).value)
        val yes = JsBooleanValue(true)
        assertEquals(true, yes.asBoolean())
        assertEquals(1.0, yes.asNumber()!!, 0.0)
        assertEquals(0.0, JsBooleanValue(false).asNumber()!!, 0.0)
        assertEquals("true", yes.asString())
        assertEquals("false", JsBooleanValue(false).toString())
        // copy gives an equal value in a new object, and equal values hash alike.
        assertEquals(yes, yes.copy())
        assertNotSame(yes, yes.copy())
        assertEquals(yes.hashCode(), JsBooleanValue(true).hashCode())
        assertFalse(yes == JsBooleanValue(false))
        assertNull(yes.iterator())
    }

    @Test
    fun jsBooleanInvokeMethod() {
        // Calling toString returns a value whose string is "true". An unknown name throws, and the
        // message is built from the value and the method name.
        assertEquals("true", JsBooleanValue(true).invokeMethod("toString", null, emptyList<Any>())!!.asString())
        val e = assertThrows(IllegalArgumentException::class.java) {
            JsBooleanValue(true).invokeMethod("foo", null, emptyList<Any>())
        }
        assertEquals("true.foo is not a function.", e.message)
    }

    /**
     * Adapts a lambda to CoroutineExceptionHandler so a test can record the exception or throw
     * from the handler.
     */
    private class Handler(val block: (Throwable) -> Unit) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) = block(exception)
    }

    /** Runs [block] with the thread's uncaught handler recording into the returned list. */
    private fun uncaught(block: () -> Unit): List<Throwable> {
        // The previous handler is put back in finally, so an assertion failure does not leave the
        // recording handler installed.
        val seen = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val old = thread.uncaughtExceptionHandler
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> seen += e }
        try {
            block()
        } finally {
            thread.uncaughtExceptionHandler = old
        }
        return seen
    }

    @Test
    fun handleCoroutineExceptionPaths() {
        val e = IllegalStateException("boom")
        val handled = mutableListOf<Throwable>()
        // With a handler in the context, the handler gets the exception and nothing reaches the
        // thread.
        assertTrue(uncaught { handleCoroutineException(Handler { handled += it }, e) }.isEmpty())
        assertEquals(listOf<Throwable>(e), handled)

        val failure = IllegalArgumentException("handler failed")
        // If the handler itself throws, the thread receives a merged exception whose cause is the
        // handler's failure and whose first suppressed entry is the original.
        val merged = uncaught { handleCoroutineException(Handler { throw failure }, e) }.last()
        assertSame(failure, merged.cause)
        assertSame(e, merged.suppressed.first()) // 1.6.4 also adds its context diagnostic

        // With no handler in the context, the original exception goes straight to the thread's
        // handler.
        assertSame(e, uncaught { handleCoroutineException(EmptyCoroutineContext, e) }.last())
    }

    @Test
    fun mergeExceptionsKeepsBoth() {
        val a = IllegalStateException("a")
        // Merging an exception with itself returns it unchanged instead of wrapping it.
        assertSame(a, mergeExceptions(a, a))
        val b = RuntimeException("b")
        val merged = mergeExceptions(a, b)
        assertEquals("Exception while trying to handle coroutine exception", merged.message)
        assertSame(b, merged.cause)
        assertArrayEquals(arrayOf<Throwable>(a), merged.suppressed)
    }
}
