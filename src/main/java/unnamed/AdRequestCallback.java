/*
 * Declares callbacks for an ad request's outcome: failure by integer error code, with or without a
 * message, a loaded ad, and receipt of a zze value.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.internal.client.zze;

public interface AdRequestCallback {
    void onRequestFailed(int error);
    
    void onRequestFailedWithMessage(int error, @Nullable String msg);

    void onAdLoaded();

    void onAdReceived(zze adError);
    
}
