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
     * Parameter names do not follow field order. Callers must pass, in order: context, request
     * info, ad config, executor, clock, view factory and helper providers.
     */
    public RequestInfoFactory(InstanceProvider provider2, InstanceProvider provider, InstanceProvider provider5, InstanceProvider provider7, InstanceProvider provider4, InstanceProvider provider3, InstanceProvider provider6) {
        this.contextProvider = provider2;
        this.requestInfoProvider = provider;
        this.adConfigProvider = provider5;
        this.executorProvider = provider7;
        this.clockProvider = provider4;
        this.viewFactoryProvider = provider3;
        this.helperProvider = provider6;
    }
    
    @Override
    public final Object get() {
        Context context = (Context) this.contextProvider.get();
        // These two providers are cast to module types, so passing any other provider type throws
        // ClassCastException.
        Object obj = ((RequestInfoModule) this.requestInfoProvider).provide();
        Object adConfig = ((AdConfigModule) this.adConfigProvider).provide();
        Executor executor = (Executor) this.executorProvider.get();
        AdClock clock = (AdClock) this.clockProvider.get();
        AdViewFactory viewFactory = (AdViewFactory) this.viewFactoryProvider.get();
        // Each call creates a new helper, so no two loaders share one.
        Object helper = new AdViewHelper();
        return new HtmlAdLoader(context, (zzbzu) obj, (AdConfigHolder) adConfig, executor, clock, viewFactory, (AdViewHelper) helper);
    }
}
