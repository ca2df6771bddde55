package unnamed

/**
 * One position's ad settings and daily history in MMKV "position_admob_ads_settings" (JSON).
 * AdPositionCache reads the same fields under its own names: limits = showNum/clickNum,
 * counts = showTime/clickTime (carried over when the config is refreshed), timestamp = loadTime.
 */
class AdPositionRecord {
    var adId: String = ""
    var type = 0
    var position = 0
    var adStatus = 0
    var showNum = 0
    var clickNum = 0
    var showTime = 0
    var clickTime = 0
    var loadTime = 0L
    var reportTime = 0L
    var canShow = true

    var primaryLimit: Int get() = clickNum; set(v) { clickNum = v }
    var secondaryLimit: Int get() = showNum; set(v) { showNum = v }
    var primaryCount: Int get() = clickTime; set(v) { clickTime = v }
    var secondaryCount: Int get() = showTime; set(v) { showTime = v }
    var timestamp: Long get() = loadTime; set(v) { loadTime = v }

    // Days stamped so far: empty until a show, click or same-day check first stamps the record.
    val shownDates: String get() = if (loadTime == 0L) "" else loadTime.toString()
}
