// Stand-in for MMKV (com.tencent:mmkv): its native library has no JVM build. Each store is kept for
// real in the host's SharedPreferences; numbers are kept as Long, as MMKV keeps them as varints, so
// a value written as Int reads back with decodeLong/getLong and the other way round.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val mmapID: String) {
    // Looked up on each use: a store kept in a field follows the application MMKV was last initialized with.
    private val prefs: SharedPreferences get() = context.getSharedPreferences("mmkv_$mmapID", Context.MODE_PRIVATE)

    fun encode(key: String, value: Int): Boolean = encode(key, value.toLong())

    fun encode(key: String, value: Long): Boolean = prefs.edit().putLong(key, value).commit()

    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

    fun encode(key: String, value: String?): Boolean =
        if (value == null) prefs.edit().remove(key).commit() else prefs.edit().putString(key, value).commit()

    fun decodeString(key: String): String? = decodeString(key, null)

    fun decodeString(key: String, defaultValue: String?): String? =
        prefs.all[key] as? String ?: defaultValue

    fun decodeLong(key: String): Long = decodeLong(key, 0L)

    fun decodeLong(key: String, defaultValue: Long): Long = (prefs.all[key] as? Long) ?: defaultValue

    fun getLong(key: String, defaultValue: Long): Long = decodeLong(key, defaultValue)

    fun decodeInt(key: String): Int = decodeInt(key, 0)

    fun decodeInt(key: String, defaultValue: Int): Int = (prefs.all[key] as? Long)?.toInt() ?: defaultValue

    fun decodeBool(key: String): Boolean = decodeBool(key, false)

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = (prefs.all[key] as? Boolean) ?: defaultValue

    fun remove(key: String) {
        prefs.edit().remove(key).commit()
    }

    companion object {
        private lateinit var context: Context

        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun mmkvWithID(mmapID: String): MMKV = MMKV(mmapID)

        @JvmStatic
        fun defaultMMKV(): MMKV = mmkvWithID("mmkv.default")
    }
}
