/*
 * Checks four Android-bound helpers under Robolectric. UriMatcherPredicate is tested alone and
 * composed with negate, and and or. SignalFetchTask returns and publishes a JSON state only when
 * it differs from the one in its StateCache. AdRequestInfoCreator reads a hand-built SafeParcel
 * into zzbub and rejects an object size that cuts a field short. WebViewAdLoader is tested for
 * which responses it accepts, and for how it builds the ad view, applies settings, creates the
 * component and binds the view, with or without the helper depending on a flag.
 */
package unnamed

import android.content.Context
import android.content.UriMatcher
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.view.View
import androidx.core.util.Predicate
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import com.google.android.gms.internal.ads.zzbub
import com.google.android.gms.internal.ads.zzbzu
import com.google.android.gms.internal.ads.zzfbl
import java.util.concurrent.Executor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** UriMatcherPredicate, SignalFetchTask, AdRequestInfoCreator and WebViewAdLoader (need Android classes). */
@RunWith(RobolectricTestRunner::class)
class AndroidLibraryPiecesTest {

    @Test
    fun uriMatcherPredicateComposes() {
        // "#" matches one numeric path segment, so node/7 matches and /other returns NO_MATCH.
        val matcher = UriMatcher(UriMatcher.NO_MATCH).apply { addURI("com.fooey.nodes", "node/#", 1) }
        val nodes = UriMatcherPredicate(matcher)
        val seven = Uri.parse("content://com.fooey.nodes/node/7")
        val other = Uri.parse("content://com.fooey.nodes/other")
        assertTrue(nodes.test(seven))
        assertFalse(nodes.test(other))
        assertFalse(nodes.negate().test(seven))
        assertTrue(nodes.negate().test(other))
        assertTrue(nodes.and(Predicate { it.lastPathSegment == "7" }).test(seven))
        assertFalse(nodes.and(Predicate { false }).test(seven))
        assertTrue(nodes.or(Predicate { it.path == "/other" }).test(other))
        assertFalse(nodes.or(Predicate { false }).test(other))
    }

    /**
     * An in-memory StateCache, so each task's comparison with the last state can be seen directly.
     */
    private class MemoryStateCache : StateCache {
        var last: JSONObject? = null
        override fun getLastState() = last
        override fun setLastState(state: JSONObject?) {
            last = state
        }
    }

    @Test
    fun signalFetchSkipsUnchangedState() {
        val cache = MemoryStateCache()
        val state = JSONObject().put("viewable", true).put("rect", JSONObject().put("x", 1))
        // The first state is returned as its JSON text and stored. A copy with equal content then
        // returns null, so the comparison is by content, not by identity; a different state is
        // returned again.
        assertEquals(state.toString(), SignalFetchTask(cache, hashSetOf("a"), state, 1L).doInBackground(arrayOf()))
        assertSame(state, cache.last)
        val same = JSONObject(state.toString())
        assertNull(SignalFetchTask(cache, hashSetOf("a"), same, 2L).doInBackground(arrayOf()))
        val changed = JSONObject().put("viewable", false)
        assertEquals(changed.toString(), SignalFetchTask(cache, hashSetOf("a"), changed, 3L).doInBackground(arrayOf()))
    }

    @Test
    fun signalFetchPublishesToNamedSessions() {
        val named = MeasurementSession("sig-named")
        val other = MeasurementSession("sig-other")
        // Both sessions go into the shared registry. Only the one whose name is in the task's set
        // receives the state and timestamp 42, and a null result publishes nothing.
        SessionRegistry.getInstance().addSession(named)
        SessionRegistry.getInstance().addSession(other)
        val state = JSONObject().put("state", "visible")
        val task = SignalFetchTask(MemoryStateCache(), hashSetOf("sig-named"), state, 42L)
        task.onPostExecute(task.doInBackground(arrayOf()))
        assertEquals(state.toString(), named.publisher.lastState)
        assertEquals(42L, named.publisher.lastTimestamp)
        assertNull(other.publisher.lastState)
        SignalFetchTask(MemoryStateCache(), hashSetOf("sig-other"), state, 43L).onPostExecute(null)
        assertNull(other.publisher.lastState)
    }

    @Test
    fun adRequestInfoReadsSafeParcel() {
        val p = Parcel.obtain()
        val start = SafeParcelWriter.beginObjectHeader(p)
        // Field 8 is written but is not found in any checked field: zzf, zzg and zzh stay null.
        // Unknown field 40 is skipped. Field 4 appears twice, and the later "second" is the one
        // kept. The only boolean written, field 13, shows up as zzl, while zzk keeps false.
        SafeParcelWriter.writeBundle(p, 1, Bundle().apply { putString("k", "v") }, false)
        SafeParcelWriter.writeParcelable(p, 2, zzbzu("afma-1"), 0, false)
        SafeParcelWriter.writeParcelable(p, 3, ApplicationInfo().apply { packageName = "com.fooey" }, 0, false)
        SafeParcelWriter.writeString(p, 4, "first", false)
        SafeParcelWriter.writeStringList(p, 5, listOf("a", "b"), false)
        SafeParcelWriter.writeString(p, 8, "not kept", false)
        SafeParcelWriter.writeParcelable(p, 10, zzfbl("cfg"), 0, false)
        SafeParcelWriter.writeBoolean(p, 13, true)
        SafeParcelWriter.writeInt(p, 40, 5)
        SafeParcelWriter.writeString(p, 4, "second", false)
        SafeParcelWriter.finishObjectHeader(p, start)
        p.setDataPosition(0)
        val info = AdRequestInfoCreator().createFromParcel(p) as zzbub
        // The reader must stop exactly at the end of the object.
        assertEquals(p.dataSize(), p.dataPosition())
        assertEquals("v", info.zza!!.getString("k"))
        assertEquals("afma-1", info.zzb!!.zza)
        assertEquals("com.fooey", info.zzc!!.packageName)
        assertEquals("second", info.zzd)
        assertEquals(listOf("a", "b"), info.zze)
        assertNull(info.zzf)
        assertNull(info.zzg)
        assertNull(info.zzh)
        assertEquals("cfg", info.zzi!!.zza)
        assertFalse(info.zzk)
        assertTrue(info.zzl)
        assertEquals(zzbub::class.java, AdRequestInfoCreator().newArray(2).javaClass.componentType)
        p.recycle()
    }

    @Test
    fun adRequestInfoRejectsOverread() {
        val p = Parcel.obtain()
        val start = SafeParcelWriter.beginObjectHeader(p)
        SafeParcelWriter.writeString(p, 4, "longer than the header says", false)
        SafeParcelWriter.finishObjectHeader(p, start)
        // The int just before start holds the object size. Setting it to 8 makes the object end
        // inside the string field, so reading that field goes past the end and fails.
        p.setDataPosition(start - 4)
        p.writeInt(8) // object size cut inside the field
        p.setDataPosition(0)
        assertThrows(SafeParcelReader.ParseException::class.java) { AdRequestInfoCreator().createFromParcel(p) }
        p.recycle()
    }

    private class FakeAdView(context: Context) : View(context), AdWebView {
        var settings: Any? = null
        override fun applySettings(settings: Any?) {
            this.settings = settings
        }
    }

    /**
     * Records the three modules the component factory receives, so the test can check what was
     * passed in.
     */
    private class Modules(val request: RequestContextModule, val delegate: DelegateModule, val options: ResponseOptionsModule)

    @Test
    fun webViewAdLoaderHandlesOnlyRenderableResponses() {
        val loader = WebViewAdLoader({ _, _, _ -> AdComponent() }, RuntimeEnvironment.getApplication(), Executor { it.run() },
            { _, _, _ -> FakeAdView(RuntimeEnvironment.getApplication()) }, AdConfigHolder(null), zzbzu("v"), AdViewHelper())
        val request = AdLoadContext(LoadRequestInfo(null))
        /**
         * Of these three, only the response whose RenderSpec has HTML and no URL is accepted; a
         * URL alone or no RenderSpec is refused.
         */
        assertTrue(loader.canHandle(request, AdResponseConfig(null, null, RenderSpec(null, "<p>ad</p>"))))
        assertFalse(loader.canHandle(request, AdResponseConfig(null, null, RenderSpec("https://ad.test/", null))))
        assertFalse(loader.canHandle(request, AdResponseConfig(null, null, null)))
    }

    @Test
    fun webViewAdLoaderBuildsBindsAndLoads() {
        val app = RuntimeEnvironment.getApplication()
        val view = FakeAdView(app)
        val component = AdComponent()
        var modules: Modules? = null
        val helper = AdViewHelper()
        val store = ClientSettings.getFlagStore()
        // Both flag values are tried: the helper is handed to the delegate and bound to the view
        // only when the flag was true at construction. The flag is reset to false afterwards
        // because the flag store is shared.
        for (flag in listOf(false, true)) {
            store.setValue(AdsFlags.VIEW_HELPER_ENABLED, flag)
            val loader = WebViewAdLoader({ c, d, o -> modules = Modules(c, d, o); component }, app, Executor { it.run() },
                { size, _, params ->
                    assertEquals("320x50", size)
                    assertEquals("params", params)
                    view
                }, AdConfigHolder("320x50"), zzbzu("v"), helper)
            store.setValue(AdsFlags.VIEW_HELPER_ENABLED, !flag) // read once, at construction
            val request = AdLoadContext(LoadRequestInfo("params"))
            val response = AdResponseConfig("view-settings", "options", RenderSpec("https://ad.test/", "<p>ad</p>"))
            // The executor runs each task inline, so the future is already complete when get() is
            // called.
            assertSame(component, loader.load(request, response).get())
            assertEquals("view-settings", view.settings)
            val m = modules!!
            assertSame(request, m.request.request)
            assertSame(view, m.delegate.adView)
            assertSame(component, m.delegate.delegate.componentReference.component)
            assertEquals(flag, m.delegate.delegate.helperEnabled)
            assertEquals("options", m.options.responseOptions)
            assertSame(view, component.viewBinder.boundView)
            assertSame(if (flag) helper else null, component.viewBinder.boundHelper)
            // The last listener added to the component's event source is registered with the
            // shared executor.
            assertSame(AdExecutors.SHARED, component.eventSource.listeners.last().second)
        }
        store.setValue(AdsFlags.VIEW_HELPER_ENABLED, false)
    }
}
