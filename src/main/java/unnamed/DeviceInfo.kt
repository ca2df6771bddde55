package unnamed

import android.content.Context
import com.facebook.internal.AttributionIdentifiers
import java.util.Locale
import java.util.UUID

object DeviceInfo {
    /** A random id made on first use and kept in the app's preferences. */
    fun deviceId(ctx: Context): String {
        val prefs = ctx.getSharedPreferences("fooey_device", Context.MODE_PRIVATE)
        return prefs.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("device_id", it).apply() }
    }

    /** Country code of the SIM, else of the locale, lower case ("" when neither has one). */
    fun channel(ctx: Context): String {
        val sim = runCatching { CountryHelper.getSimCountryIso(ctx) }.getOrNull()
        return (if (sim.isNullOrEmpty()) Locale.getDefault().country else sim).lowercase(Locale.ROOT)
    }

    /** The advertising id read through Google Play services ("" when unavailable). */
    fun adId(ctx: Context): String =
        runCatching { AttributionIdentifiers.getAttributionIdentifiers(ctx)?.androidAdvertiserId }.getOrNull() ?: ""
}
