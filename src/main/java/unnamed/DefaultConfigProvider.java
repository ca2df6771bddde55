/*
 * Returns the same ConfigSnapshot, created once at class load, from every getConfig call.
 */
package unnamed;

public final class DefaultConfigProvider implements ConfigProvider {

    public static final ConfigSnapshot DEFAULT;
    static {
        DEFAULT = ConfigSnapshot.create();
    }

    @Override
    public final ConfigSnapshot getConfig() {
        return DEFAULT;
    }

}
