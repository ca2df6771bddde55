/*
 * Builds an HtmlAdLoader from injected providers. Each get call pulls the context, executor, clock
 * and view factory from plain providers and the request info and ad config from module providers.
 * It passes these with a new AdViewHelper to the loader's constructor. Nothing is cached, so every
 * call builds a new loader.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbzu;

import java.util.concurrent.Executor;

public final class RequestInfoFactory implements InstanceFactory {
    public final InstanceProvider requestInfoProvider;
    public final InstanceProvider clockProvider;
    public final InstanceProvider executorProvider;
    public final InstanceProvider contextProvider;
    public final InstanceProvider adConfigProvider;
    public final InstanceProvider helperProvider;
    public final InstanceProvider viewFactoryProvider;

    /**
     * Parameters do not follow field order. Callers must pass, in order: context, request
     * info, ad config, executor, clock, view factory and helper providers.
     */
    public RequestInfoFactory(InstanceProvider contextProvider, InstanceProvider requestInfoProvider, InstanceProvider adConfigProvider, InstanceProvider executorProvider, InstanceProvider clockProvider, InstanceProvider viewFactoryProvider, InstanceProvider helperProvider) {
        this.contextProvider = contextProvider;
        this.requestInfoProvider = requestInfoProvider;
        this.adConfigProvider = adConfigProvider;
        this.executorProvider = executorProvider;
        this.clockProvider = clockProvider;
        this.viewFactoryProvider = viewFactoryProvider;
        this.helperProvider = helperProvider;
    }
    
    @Override
    public final Object get() {
        Context context = (Context) this.contextProvider.get();
        // These two providers are cast to concrete module types and read through provide() instead
        // of get(); an InstanceProvider of any other type throws ClassCastException here.
        Object obj = ((RequestInfoModule) this.requestInfoProvider).provide();
        Object adConfig = ((AdConfigModule) this.adConfigProvider).provide();
        Executor executor = (Executor) this.executorProvider.get();
        AdClock clock = (AdClock) this.clockProvider.get();
        AdViewFactory viewFactory = (AdViewFactory) this.viewFactoryProvider.get();
        AdViewHelper helper = new AdViewHelper();
        // The request info is cast to zzbzu and the ad config to AdConfigHolder, so a module that
        // returns another type fails at this point.
        return new HtmlAdLoader(context, (zzbzu) obj, (AdConfigHolder) adConfig, executor, clock, viewFactory, helper);
    }
}
