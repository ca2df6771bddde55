// Stand-in for play-services' BaseGmsClient parts and the ads request-service binder types (IAdRequestService, its proxy, zzbyw context helper) that AdRequestServiceClient calls.
package unnamed

import android.content.Context
import android.os.IBinder
import android.os.IInterface
import android.os.Looper

class ServiceConnectionEvents {
    interface ConnectedCallback
    interface FailedCallback
}

abstract class RemoteServiceClient(
    @JvmField val context: Context,
    @JvmField val looper: Looper?,
    @JvmField val serviceId: Int,
    @JvmField val connectedCallback: ServiceConnectionEvents.ConnectedCallback?,
    @JvmField val failedCallback: ServiceConnectionEvents.FailedCallback?,
    @JvmField val realClientName: String?,
) {
    /**
     * Nothing here binds a service or tracks connection state, unlike BaseGmsClient. The interface
     * comes only from onServiceConnected, and getRemoteService throws only while it is unset.
     */
    @Volatile private var service: IInterface? = null

    abstract fun getServiceDescriptor(): String
    abstract fun getStartServiceAction(): String
    abstract fun createServiceInterface(binder: IBinder?): IInterface?

    /** Called with the binder once the service bound. */
    fun onServiceConnected(binder: IBinder?) {
        service = createServiceInterface(binder)
    }

    fun getRemoteService(): IInterface =
        service ?: throw IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.")
}

object AdsContextHelper {
    @JvmStatic
    fun resolve(context: Context): Context = context.applicationContext ?: context
}

interface AdRequestService : IInterface

class AdRequestServiceProxy(private val remote: IBinder) : AdRequestService {
    override fun asBinder(): IBinder = remote
}
