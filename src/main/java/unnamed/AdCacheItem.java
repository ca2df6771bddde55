/*
 * Holds the state of one cached native ad: the loaded ad object, its ad unit id and type, the
 * cache slot, two separate positions, load, expiry and visibility flags, a retry counter and a
 * timestamp. Every field is public and most are also reached through two accessor names, so a
 * write through one name is seen through the other.
 */
package unnamed;

import com.google.android.gms.ads.nativead.NativeAd;
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData;

public class AdCacheItem {
    public AdsCacheData.AdType adType;
    /**
     * The ad object; getConfig and getNativeAd both return it, and setConfig is the only setter
     * for it.
     */
    public NativeAd config;
    public AdsCacheData.AdCachePosition cachePosition;
    public AdsCacheData.AdPosition position;
    public String adUnitId;
    /**
     * Ad managers reach this as getAdPosition and setAdPosition, while the field named position is
     * read through getAdShowPosition; a change to either pair must keep the two apart.
     */
    public AdsCacheData.AdPosition fallbackPosition;
    public boolean loaded;
    public boolean expired;
    public boolean visible;
    /**
     * Starts at 2; nothing in this class changes it apart from setRetryCount.
     */
    public int retryCount;
    public long timestamp;

    /**
     * Only the flags, retry count and timestamp get values here; ad, id, type and positions stay
     * null until set.
     */
    public AdCacheItem() {
        this.loaded = false;
        this.expired = false;
        this.visible = false;
        this.retryCount = 2;
        this.timestamp = 0L;
    }

    public NativeAd getConfig() {
        return config;
    }

    public void setConfig(final NativeAd config) {
        this.config = config;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(final boolean expired) {
        this.expired = expired;
    }

    public AdsCacheData.AdPosition getPosition() {
        return position;
    }

    public void setPosition(final AdsCacheData.AdPosition position) {
        this.position = position;
    }

    public AdsCacheData.AdCachePosition getCachePosition() {
        return cachePosition;
    }

    public void setCachePosition(final AdsCacheData.AdCachePosition cachePosition) {
        this.cachePosition = cachePosition;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(final int retryCount) {
        this.retryCount = retryCount;
    }

    public AdsCacheData.AdPosition getFallbackPosition() {
        return fallbackPosition;
    }

    public void setFallbackPosition(final AdsCacheData.AdPosition fallbackPosition) {
        this.fallbackPosition = fallbackPosition;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(final String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setLoaded(final boolean loaded) {
        this.loaded = loaded;
    }

    public AdsCacheData.AdType getAdType() {
        return adType;
    }

    public void setAdType(final AdsCacheData.AdType adType) {
        this.adType = adType;
    }

    // Names the ad managers use, on the same fields: adPosition = load position, adShowPosition = show position.
    public String getAdId() { return adUnitId; }
    /**
     * Writes the same field as setAdUnitId, so an item carries a single id.
     */
    public void setAdId(final String adId) { this.adUnitId = adId; }
    public AdsCacheData.AdCachePosition getAdCachePosition() { return cachePosition; }
    public void setAdCachePosition(final AdsCacheData.AdCachePosition p) { this.cachePosition = p; }
    /**
     * Reads fallbackPosition, so setPosition never changes what this returns.
     */
    public AdsCacheData.AdPosition getAdPosition() { return fallbackPosition; }
    public void setAdPosition(final AdsCacheData.AdPosition p) { this.fallbackPosition = p; }
    public AdsCacheData.AdPosition getAdShowPosition() { return position; }
    public NativeAd getNativeAd() { return config; }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }
}
