/*
 * Exposes one boolean measurement flag, defaulting to false, that the static initializer builds
 * once from the measurement package's flag source; isEnabled reads its current value.
 */
package unnamed;

final public class AnalyticsFixFlags implements AnalyticsFixFeature
{

    public static final MeasurementFlag collectionFixFlag;

    static {
        FlagFactory flagFactory = new FlagFactory(FlagSource.forPackage("com.google.android.gms.measurement"));
        collectionFixFlag = flagFactory.build().createBooleanFlag("measurement.collection.service.update_with_analytics_fix", false);
    }

    @Override
    public final boolean isEnabled()
    {
        return (boolean) collectionFixFlag.getValue();
    }
}
