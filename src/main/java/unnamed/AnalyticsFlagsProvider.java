/*
 * Shares one AnalyticsFlags object, obtained through a memoized supplier that wraps a single
 * AnalyticsFlagsSource, and its static helpers read three flags through the shared instance.
 */
package unnamed;

public final class AnalyticsFlagsProvider implements FlagsSupplier {

    public final FlagsSupplier delegate;

    public static final AnalyticsFlagsProvider instance = new AnalyticsFlagsProvider();

    public AnalyticsFlagsProvider() {
        FlagsSupplier supplier = com.google.android.gms.internal.measurement.Suppliers.ofInstance(new AnalyticsFlagsSource());
        this.delegate = com.google.android.gms.internal.measurement.Suppliers.memoize(supplier);
    }

    @Override
    public AnalyticsFlags getFlags() {
        // The cast assumes the supplier yields an AnalyticsFlags; any other value throws
        // ClassCastException.
        return (AnalyticsFlags) delegate.getFlags();
    }

    public static boolean isUpdateFlagEnabled() {
        return instance.getFlags().updateFlagEnabled();
    }

    public static boolean refreshFlags() {
        return instance.getFlags().refreshFlags();
    }

    public static boolean isSafeModeEnabled() {
        return instance.getFlags().safeModeEnabled();
    }

}
