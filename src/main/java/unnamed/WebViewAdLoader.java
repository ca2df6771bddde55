/*
 * Loads an ad whose response carries HTML content into a web view. load creates and configures the
 * view, builds an ad component around it, binds the view and listens for its events. It then loads
 * the render spec's content and maps completion through LoadCompletionFunction, releasing the view
 * reference however the result completes. canHandle accepts only responses that have content, so
 * load reads the renderSpec fields without null checks.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.google.android.gms.internal.ads.zzbzu;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public final class WebViewAdLoader implements AdResponseLoader {
    public final boolean flagEnabled;
    public final Context context;
    public final zzbzu requestInfo;
    public final AdRequestFactory requestFactory;
    public final Executor executor;
    public final AdViewFactory viewFactory;
    public final AdConfigHolder adConfig;
    public final AdViewHelper helper;

    public WebViewAdLoader(AdRequestFactory requestFactory, Context context, Executor executor, AdViewFactory viewFactory, AdConfigHolder adConfig, zzbzu requestInfo, AdViewHelper helper) {
        this.context = context;
        this.requestFactory = requestFactory;
        this.executor = executor;
        this.viewFactory = viewFactory;
        this.adConfig = adConfig;
        this.requestInfo = requestInfo;
        this.helper = helper;
        // Read once at construction, the flag decides whether bindView receives the helper and is
        // also passed to each WebViewAdDelegate.
        this.flagEnabled = (Boolean) ClientSettings.getFlagStore().getValue(AdsFlags.VIEW_HELPER_ENABLED);
    }

    @Override
    public ListenableFuture<Object> load(AdLoadContext adRequest, AdResponseConfig adResponse) {
        AdViewReference viewReference = new AdViewReference();
        // Starting from an immediate null future makes view creation run on the executor instead
        // of the calling thread.
        final ListenableFuture<Object> loaderResult = Futures
            // create the view to display result
            .transformAsync(Futures.immediateFuture(null), (result) -> {
                AdWebView adView = viewFactory.createAdView(adConfig.adSize, adResponse, adRequest.requestInfo.params);
                adView.applySettings(adResponse.viewSettings);
                viewReference.attach(context, (View) adView);

                ComponentReference componentReference = new ComponentReference();
                // componentReference is still empty here and is filled after the component exists,
                // which lets the delegate reach a component built after it.
                WebViewAdDelegate delegate = new WebViewAdDelegate(requestInfo, componentReference, adResponse, adView, adConfig, flagEnabled, helper);
                RequestContextModule requestContextModule = new RequestContextModule(adRequest, adResponse, null);
                DelegateModule delegateModule = new DelegateModule(delegate, adView);
                ResponseOptionsModule responseOptionsModule = new ResponseOptionsModule(adResponse.responseOptions);
                AdComponent component = requestFactory.createComponent(requestContextModule, delegateModule, responseOptionsModule);
                component.getViewBinder()
                    .bindView(adView, false, flagEnabled ? helper : null);

                componentReference.set(component);
                component.getEventSource()
                    .addEventListener(new AdViewEventListener(adView), AdExecutors.SHARED);
                component.getViewBinder();

                RenderSpec renderSpec = adResponse.renderSpec;
                // The returned future completes once the content load and LoadCompletionFunction
                // finish, and a failure in either propagates to loaderResult.
                return Futures.transform(
                    WebViewContentLoader.loadContent(adView, renderSpec.baseUrl, renderSpec.content),
                    new LoadCompletionFunction(this, adView, adResponse, component), executor);
            }, executor);
        // release the view reference once loading has finished
        loaderResult.addListener(viewReference::release, executor);

        return loaderResult;
    }

    @Override
    public boolean canHandle(AdLoadContext adRequest, AdResponseConfig adResponse) {
        // A response qualifies only if both renderSpec and its content are non-null; the base URL
        // may still be null.
        return adResponse.renderSpec != null && adResponse.renderSpec.content != null;
    }

}
