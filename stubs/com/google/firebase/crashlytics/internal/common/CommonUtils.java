// Stand-in for Firebase Crashlytics' CommonUtils: closeQuietly.
package com.google.firebase.crashlytics.internal.common;

import java.io.Closeable;
import java.io.IOException;

public final class CommonUtils {
    private CommonUtils() {}

    /** Closes {@code closeable} if not null, ignoring any failure. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (IOException ignored) {
            }
        }
    }
}
