package com.norvezo.acceleration.fooeynet.net.bean

import unnamed.JsonKey

/**
 * All ten fields are nullable Strings; latitude and longitude need parsing, and equality compares
 * every field.
 */
data class HLocalIp(
    @JsonKey("nation")
    var countryHp: String? = null,
    @JsonKey("countryCode")
    var countryCodeHp: String? = null,
    @JsonKey("urTown")
    var cityHp: String? = null,
    @JsonKey("addrIp")
    var ipHp: String? = null,
    @JsonKey("heiLevel")
    var latitudeHp: String? = null,
    @JsonKey("longitude")
    var longitudeHp: String? = null,
    @JsonKey("nowAndThen")
    var timezoneHp: String? = null,
    @JsonKey("measure")
    var ispHp: String? = null,
    @JsonKey("continentSize")
    var regionHp: String? = null,
    @JsonKey("postalCode")
    var postalCodeHp: String? = null
)
