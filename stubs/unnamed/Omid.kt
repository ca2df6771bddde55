// Stand-in for the IAB OMID SDK internals (argument checks, environment, lifecycle tracker, utils, app state, session registry, publish task) that MobileAdsInitializer and SignalFetchTask call.
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

object ArgumentChecks {
    @JvmStatic
    fun requireNonNull(value: Any?, message: String) {
        if (value == null) throw IllegalArgumentException(message)
    }
}

class EnvironmentStore private constructor() {
    @Volatile var context: Context? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    companion object {
        private val instance = EnvironmentStore()
        @JvmStatic fun getInstance(): EnvironmentStore = instance
    }
}

class AppStateMonitor private constructor() {
    @Volatile var context: Context? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    companion object {
        private val instance = AppStateMonitor()
        @JvmStatic fun getInstance(): AppStateMonitor = instance
    }
}

/** Counts started activities, so the app is in the foreground while the count is above 0. */
class ActivityLifecycleTracker private constructor() : Application.ActivityLifecycleCallbacks {
    @Volatile var startedActivities = 0
        private set

    /**
     * Here the count only changes: no observer hears when it leaves or reaches 0, while OMID's
     * tracker reports foreground and background changes.
     */
    override fun onActivityStarted(activity: Activity) {
        startedActivities++
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedActivities > 0) startedActivities--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private val instance = ActivityLifecycleTracker()
        @JvmStatic fun getInstance(): ActivityLifecycleTracker = instance
    }
}

object MeasurementUtils {
    @Volatile var density = 1f
        private set

    @JvmStatic
    fun init(context: Context) {
        density = context.resources.displayMetrics.density
    }

    /** Deep equality of two JSON objects (both null counts as equal). */
    @JvmStatic
    fun jsonEquals(a: JSONObject?, b: JSONObject?): Boolean {
        if (a == null || b == null) return a == null && b == null
        if (a.length() != b.length()) return false
        for (key in a.keys()) {
            if (!b.has(key) || !valueEquals(a.opt(key), b.opt(key))) return false
        }
        return true
    }

    private fun valueEquals(x: Any?, y: Any?): Boolean = when {
        x is JSONObject && y is JSONObject -> jsonEquals(x, y)
        x is JSONArray && y is JSONArray -> x.length() == y.length() && (0 until x.length()).all { valueEquals(x.opt(it), y.opt(it)) }
        else -> x == y
    }
}

/** Sends a state to the session's ad view; the last one sent is kept. */
class SessionStatePublisher {
    @Volatile var lastState: String? = null
        private set
    @Volatile var lastTimestamp = 0L
        private set

    /**
     * The state is only recorded. OMID's publisher sends it into the session's web view through
     * JavaScript.
     */
    fun publishState(state: String, timestamp: Long) {
        lastState = state
        lastTimestamp = timestamp
    }
}

class MeasurementSession(val id: String) {
    val publisher = SessionStatePublisher()
}

/** The live ad sessions. */
class SessionRegistry private constructor() {
    private val sessions = CopyOnWriteArrayList<MeasurementSession>()

    fun getSessions(): Collection<MeasurementSession> = sessions

    fun addSession(session: MeasurementSession) {
        sessions.addIfAbsent(session)
    }

    companion object {
        private val instance = SessionRegistry()
        @JvmStatic fun getInstance(): SessionRegistry = instance
    }
}

interface StateCache {
    fun getLastState(): JSONObject?
    fun setLastState(state: JSONObject?)
}

/** Background task that publishes a state to some sessions; dispatchResult ends it. */
abstract class PublishTask(
    @JvmField val stateCache: StateCache,
    @JvmField val sessionIds: HashSet<*>,
    @JvmField val payload: JSONObject,
    @JvmField val timestamp: Long,
) {
    @Volatile var done = false
        private set

    abstract fun doInBackground(args: Array<Any?>): Any?

    open fun onPostExecute(result: Any?) {
        dispatchResult(result as String?)
    }

    open fun dispatchResult(result: String?) {
        done = true
    }
}
