/*
 * Tracks per-position daily ad counts, stored as JSON records in an MMKV store keyed by the
 * position name. canShowAd reads a record and resets its counters when the stored timestamp falls
 * on an earlier calendar day. Otherwise it compares both counters with their limits and writes the
 * resulting canShow flag back. addPrimaryCount and addSecondaryCount go through updateEntry, which
 * adds to one counter and stamps the current time. No method here creates a record, so an absent
 * one makes canShowAd return false and updateEntry do nothing.
 */
package unnamed;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData;
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdPositionCache {
    public static void addSecondaryCount(AdsCacheData.AdPosition pos, int count) {
        // Passing -1 for primary leaves that counter untouched. Stamping now keeps later same-day
        // checks in canShowAd from resetting the counters.
        updateEntry(pos, count, -1, Calendar.getInstance().getTimeInMillis());
    }

    public static boolean canShowAd(AdsCacheData.AdPosition pos) {
        try {
            MMKV kv = MMKV.mmkvWithID("position_admob_ads_settings");
            String val = kv.decodeString(pos.name());
            Gson jsonHelper = new Gson();
            AdPositionRecord adPositionRecord = jsonHelper.fromJson(val, AdPositionRecord.class);
            if (adPositionRecord == null) {
                return false;
            }
            // A record with no shown dates allows the ad at once, but only while the config state
            // is CONNECTED, and the counters and timestamp stay unchanged. In any other state it
            // falls through to the limit checks.
            if (adPositionRecord.getShownDates().isEmpty() && FooeyConfig.FYCState.CONNECTED == FooeyConfig.INSTANCE.getState()) {
                return true;
            }
            int maxPrimaryCount = adPositionRecord.getPrimaryLimit();
            int maxSecondaryCount = adPositionRecord.getSecondaryLimit();
            int currentPrimaryCount = adPositionRecord.getPrimaryCount();
            int currentSecondaryCount = adPositionRecord.getSecondaryCount();
            long time = adPositionRecord.getTimestamp();
            // A zero timestamp means the record was never stamped, so the else branch stamps it
            // and allows the ad without checking limits.
            if (time != 0) {
                boolean isSameDay = isSameDay(time);
                // if not today, reset the counters and return true
                if (!isSameDay) {
                    adPositionRecord.setPrimaryCount(0);
                    adPositionRecord.setSecondaryCount(0);
                    adPositionRecord.setCanShow(true);
                    adPositionRecord.setTimestamp(Calendar.getInstance().getTimeInMillis());
                    Gson helper = new Gson();
                    String json = helper.toJson(adPositionRecord);
                    kv.encode(pos.name(), json);
                    return true;

                } else {
                    // Either counter reaching its limit blocks the ad. For example, primary limit
                    // 3 with primary count 3 returns false even when the secondary count is below
                    // its limit.
                    if (currentPrimaryCount >= maxPrimaryCount || currentSecondaryCount >= maxSecondaryCount) {
                        adPositionRecord.setCanShow(false);
                        Gson helper = new Gson();
                        String json = helper.toJson(adPositionRecord);
                        kv.encode(pos.name(), json);
                        return false;
                    } else {
                        adPositionRecord.setCanShow(true);
                        Gson helper = new Gson();
                        String json = helper.toJson(adPositionRecord);
                        kv.encode(pos.name(), json);
                        return true;
                    }
                }
            } else {
                adPositionRecord.setTimestamp(Calendar.getInstance().getTimeInMillis());
                Gson helper = new Gson();
                String json = helper.toJson(adPositionRecord);
                kv.encode(pos.name(), json);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the try block throws, for example on malformed JSON or a record
        // missing shownDates.
        return false;
    }

    public static void addPrimaryCount(AdsCacheData.AdPosition pos, int count) {
        updateEntry(pos, -1, count, Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Compares yyyy-MM-dd strings in the default time zone, so 23:59 and 00:01 the next day count
     * as different days despite being two minutes apart.
     */
    public static boolean isSameDay(long time) {
        Date date = new Date(time);
        SimpleDateFormat formatterp = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String timeString = formatterp.format(date);
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        Date dateNow = new Date(currentTimeMillis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String nowString = formatter.format(dateNow);
        boolean isSameDay = nowString.equals(timeString);
        return isSameDay;
    }

    /**
     * Any count argument of -1 leaves that field as it is, and a now of -1 keeps the stored
     * timestamp.
     */
    public static void updateEntry(AdsCacheData.AdPosition pos, int secondary, int primary, long now) {
        MMKV kv = MMKV.mmkvWithID("position_admob_ads_settings");
        String val = kv.decodeString(pos.name());
        Gson jsonHelper = new Gson();
        AdPositionRecord adPositionRecord = jsonHelper.fromJson(val, AdPositionRecord.class);
        if (adPositionRecord == null) {
            return;
        }
        if (primary != -1) {
            int currentPrimaryCount = adPositionRecord.getPrimaryCount();
            adPositionRecord.setPrimaryCount(currentPrimaryCount + primary);
        }
        // Adding 0 above changes nothing, so this line makes a count of 0 reset the counter to
        // zero instead of acting as a no-op.
        if (primary == 0) {
            adPositionRecord.setPrimaryCount(0);
        }
        if (secondary != -1) {
            int currentSecondaryCount = adPositionRecord.getSecondaryCount();
            adPositionRecord.setSecondaryCount(currentSecondaryCount + secondary);
        }
        if (secondary == 0) {
            adPositionRecord.setSecondaryCount(0);
        }
        if (now != -1) {
            adPositionRecord.setTimestamp(now);
        }

        Gson helper = new Gson();
        String json = helper.toJson(adPositionRecord);
        kv.encode(pos.name(), json);
    }
}
