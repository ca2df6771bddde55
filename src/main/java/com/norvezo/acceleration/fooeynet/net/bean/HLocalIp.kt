/*
 * Gson model of an IP geolocation result, with each field held as a nullable string under its own
 * JSON key.
 */
package com.norvezo.acceleration.fooeynet.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin adds a no-argument constructor and any absent key
 * leaves its property null; latitude and longitude arrive as strings, not numbers.
 */
data class HLocalIp(
    @SerializedName("nation")
    var countryHp: String? = null,
    @SerializedName("countryCode")
    var countryCodeHp: String? = null,
    @SerializedName("urTown")
    var cityHp: String? = null,
    @SerializedName("addrIp")
    var ipHp: String? = null,
    @SerializedName("heiLevel")
    var latitudeHp: String? = null,
    @SerializedName("longitude")
    var longitudeHp: String? = null,
    @SerializedName("nowAndThen")
    var timezoneHp: String? = null,
    @SerializedName("measure")
    var ispHp: String? = null,
    @SerializedName("continentSize")
    var regionHp: String? = null,
    @SerializedName("postalCode")
    var postalCodeHp: String? = null
)
