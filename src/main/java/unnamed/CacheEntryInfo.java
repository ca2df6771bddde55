/*
 * Immutable holder for a cache entry's expiry time, id, payload and duration, all assigned once in
 * the constructor.
 */
package unnamed;

public final class CacheEntryInfo {

    public final long expiryTimeMillis;
    public final String id;

    public final String payload;

    public final int durationSeconds;

    public CacheEntryInfo(long expiryTimeMillis, String id, String payload, int durationSeconds) {
        this.expiryTimeMillis = expiryTimeMillis;
        this.id = id;
        this.payload = payload;
        this.durationSeconds = durationSeconds;
    }
}
