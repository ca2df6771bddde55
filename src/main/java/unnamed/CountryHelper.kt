package unnamed

import android.content.Context
import android.telephony.TelephonyManager

object CountryHelper {
    /** ISO country code of the SIM card; "" without a SIM card or telephony. */
    @JvmStatic
    fun getSimCountryIso(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simCountryIso ?: ""
}
