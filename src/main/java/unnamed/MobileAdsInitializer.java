/*
 * Runs one-time setup. initialize rejects a null context, and on the first call only it
 * initializes the environment store, lifecycle tracking, measurement utilities and app state
 * monitor, in that order; later calls do nothing.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public final class MobileAdsInitializer {
    public boolean initialized;

    public final void initialize(Context context) {
        ArgumentChecks.requireNonNull(context, "Application Context cannot be null");
        if (!initialized) {
            // 初始标记
            initialized = true;
            // The flag is set before the setup calls, so a call that throws partway still leaves
            // initialized true and is not retried.
            EnvironmentStore.getInstance().init(context);
            ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
            // 注册生命周期回调
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(tracker);
            }
            MeasurementUtils.init(context);
            AppStateMonitor.getInstance().init(context);
        }
    }

    public final boolean isInitialized() {
        return initialized;
    }
}
