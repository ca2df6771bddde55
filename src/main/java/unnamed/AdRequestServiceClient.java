/*
 * Binds to the ads request service through RemoteServiceClient by supplying the descriptor and
 * start action that identify it. It turns the bound IBinder into an AdRequestService, which is
 * either the in-process implementation or a proxy.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class AdRequestServiceClient extends RemoteServiceClient {
    public AdRequestServiceClient(Context context, Looper looper, ServiceConnectionEvents.ConnectedCallback connectionCallbacks, ServiceConnectionEvents.FailedCallback connectionFailedListener) {
        // The context is passed through AdsContextHelper.resolve first; the other arguments go to
        // the superclass unchanged.
        super(AdsContextHelper.resolve(context), looper, 8, connectionCallbacks, connectionFailedListener, null);
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.ads.internal.request.IAdRequestService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.ads.service.START";
    }

    public final AdRequestService getService() {
        return (AdRequestService) super.getRemoteService();
    }

    // Converts an IBinder into an {@link AdRequestService}
    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        if(iBinder == null) {
            return null;
        }
        IInterface service1 = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.request.IAdRequestService");

        // queryLocalInterface returns the implementation when the binder lives in this process;
        // otherwise calls go through an AdRequestServiceProxy that wraps the binder.
        return service1 instanceof AdRequestService ? (AdRequestService)service1 : new AdRequestServiceProxy(iBinder);
    }
}
