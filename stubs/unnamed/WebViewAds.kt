// Stand-in for the ads SDK's web-view renderer parts (zzba flags, renderer contract, Dagger modules, component, view holders) that WebViewAdLoader and RequestInfoFactory call.
package unnamed

import android.content.Context
import android.view.View
import android.webkit.WebView
import com.google.android.gms.internal.ads.zzbzu
import com.google.common.base.Function
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

interface AdResponseLoader {
    fun load(request: AdLoadContext, response: AdResponseConfig): ListenableFuture<Any?>
    fun canHandle(request: AdLoadContext, response: AdResponseConfig): Boolean
}

/** A client flag with its default value. */
class AdFlag(@JvmField val name: String, @JvmField val defaultValue: Any)

object AdsFlags {
    @JvmField
    val VIEW_HELPER_ENABLED = AdFlag("gads:view_helper:enabled", false)
}

/** Flag values the SDK got from its config; unset flags read as their default. */
class AdFlagStore {
    private val values = ConcurrentHashMap<String, Any>()

    fun getValue(flag: AdFlag): Any = values[flag.name] ?: flag.defaultValue

    fun setValue(flag: AdFlag, value: Any) {
        values[flag.name] = value
    }
}

object ClientSettings {
    private val store = AdFlagStore()

    @JvmStatic
    fun getFlagStore(): AdFlagStore = store
}

class LoadRequestInfo(@JvmField val params: Any?)

class AdLoadContext(@JvmField val requestInfo: LoadRequestInfo)

class RenderSpec(@JvmField val baseUrl: String?, @JvmField val content: String?)

class AdResponseConfig(
    @JvmField val viewSettings: Any?,
    @JvmField val responseOptions: Any?,
    @JvmField val renderSpec: RenderSpec?,
)

class AdConfigHolder(@JvmField val adSize: Any?)

/** The ad's web view; implementations are Views. */
interface AdWebView {
    fun applySettings(settings: Any?)
}

fun interface AdViewFactory {
    fun createAdView(adSize: Any?, response: AdResponseConfig, params: Any?): AdWebView
}

/** Holds the view being loaded until the load ends. */
class AdViewReference {
    @Volatile var context: Context? = null
        private set
    @Volatile var view: View? = null
        private set

    fun attach(context: Context, view: View) {
        this.context = context
        this.view = view
    }

    fun release() {
        context = null
        view = null
    }
}

class ComponentReference {
    @Volatile var component: AdComponent? = null
        private set

    fun set(component: AdComponent) {
        this.component = component
    }
}

class WebViewAdDelegate(
    @JvmField val requestInfo: zzbzu?,
    @JvmField val componentReference: ComponentReference,
    @JvmField val response: AdResponseConfig,
    @JvmField val adView: AdWebView,
    @JvmField val adConfig: AdConfigHolder,
    @JvmField val helperEnabled: Boolean,
    @JvmField val helper: AdViewHelper?,
)

class RequestContextModule(@JvmField val request: AdLoadContext, @JvmField val response: AdResponseConfig, @JvmField val extra: Any?)

class DelegateModule(@JvmField val delegate: WebViewAdDelegate, @JvmField val adView: AdWebView)

class ResponseOptionsModule(@JvmField val responseOptions: Any?)

fun interface AdRequestFactory {
    fun createComponent(context: RequestContextModule, delegate: DelegateModule, options: ResponseOptionsModule): AdComponent
}

/** Binds the ad view to the ad's click and overlay handling. */
class AdViewBinder {
    @Volatile var boundView: AdWebView? = null
        private set
    @Volatile var boundHelper: AdViewHelper? = null
        private set

    fun bindView(view: AdWebView, hasOverlay: Boolean, helper: AdViewHelper?) {
        boundView = view
        boundHelper = helper
    }
}

class AdViewEventListener(@JvmField val adView: AdWebView)

class AdViewEventSource {
    val listeners = CopyOnWriteArrayList<Pair<AdViewEventListener, Executor>>()

    fun addEventListener(listener: AdViewEventListener, executor: Executor) {
        listeners.add(listener to executor)
    }
}

/** One loaded ad's object graph. */
open class AdComponent {
    val viewBinder = AdViewBinder()
    val eventSource = AdViewEventSource()
}

object AdExecutors {
    @JvmField
    val SHARED: Executor = MoreExecutors.directExecutor()
}

object WebViewContentLoader {
    /** Puts the HTML into the view (a WebView loads it with the base URL); completes with the view. */
    @JvmStatic
    fun loadContent(view: AdWebView, baseUrl: String?, content: String?): ListenableFuture<Any?> {
        (view as? WebView)?.loadDataWithBaseURL(baseUrl, content ?: "", "text/html", "UTF-8", null)
        return Futures.immediateFuture(view)
    }
}

/** Ends a load: the result is the ad's component. */
class LoadCompletionFunction(
    @JvmField val loader: WebViewAdLoader,
    @JvmField val adView: AdWebView,
    @JvmField val response: AdResponseConfig,
    @JvmField val component: AdComponent,
) : Function<Any?, Any?> {
    override fun apply(input: Any?): Any = component
}

interface InstanceProvider {
    fun get(): Any?
}

interface InstanceFactory : InstanceProvider

class RequestInfoModule(private val requestInfo: zzbzu) : InstanceProvider {
    fun provide(): Any = requestInfo
    override fun get(): Any = provide()
}

class AdConfigModule(private val adConfig: AdConfigHolder) : InstanceProvider {
    fun provide(): Any = adConfig
    override fun get(): Any = provide()
}

open class AdClock

class HtmlAdLoader(
    @JvmField val context: Context?,
    @JvmField val requestInfo: zzbzu?,
    @JvmField val adConfig: AdConfigHolder?,
    @JvmField val executor: Executor?,
    @JvmField val clock: AdClock?,
    @JvmField val viewFactory: AdViewFactory?,
    @JvmField val helper: AdViewHelper?,
)
