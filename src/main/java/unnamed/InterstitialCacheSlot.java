package unnamed;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData;

/**
 * One interstitial in the ad cache: the request (unit id, positions, type, request time) and the
 * loaded ad with its loading/loaded/showed state.
 */
public class InterstitialCacheSlot {
    private String adId;
    private AdsCacheData.AdPosition adPosition;
    private AdsCacheData.AdPosition adShowPosition;
    private AdsCacheData.AdCachePosition adCachePosition;
    private AdsCacheData.AdType adType;
    private long loadTime;
    private boolean loading;
    private boolean loaded;
    private boolean showed;
    private InterstitialAd ad;

    public String getAdId() { return adId; }
    public void setAdId(String adId) { this.adId = adId; }
    public AdsCacheData.AdPosition getAdPosition() { return adPosition; }
    public void setAdPosition(AdsCacheData.AdPosition adPosition) { this.adPosition = adPosition; }
    public AdsCacheData.AdPosition getAdShowPosition() { return adShowPosition; }
    public AdsCacheData.AdCachePosition getAdCachePosition() { return adCachePosition; }
    public void setAdCachePosition(AdsCacheData.AdCachePosition p) { this.adCachePosition = p; }
    public AdsCacheData.AdType getAdType() { return adType; }
    public void setAdType(AdsCacheData.AdType adType) { this.adType = adType; }
    public long getLoadTime() { return loadTime; }
    public void setLoadTime(long loadTime) { this.loadTime = loadTime; }
    public void setLoading(boolean loading) { this.loading = loading; }
    public void setLoaded(boolean loaded) { this.loaded = loaded; }
    public boolean isShowed() { return showed; }
    public void setShowed(boolean showed) { this.showed = showed; }
    public InterstitialAd getAd() { return ad; }
    public void setAd(InterstitialAd ad) { this.ad = ad; }

    /** Loaded, not yet shown, and holding an ad. */
    public boolean isReady() { return loaded && !showed && ad != null; }

    /** Records where the ad is shown; events after this carry that position. */
    public void markShown(AdsCacheData.AdPosition position) { this.adShowPosition = position; }
}
