package unnamed;

import android.app.PendingIntent;
import android.os.Build;

/**
 * Holds a value to OR into PendingIntent flags; on older releases it is zero and adds nothing.
 */
public final class PendingIntentFlags {
    /**
     * The immutable PendingIntent flag on Android 12 (API 31) and later, no flag before.
     */
    public static final int FLAG_IMMUTABLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;

}
