/*
 * Gson model of app-wide settings holding two strings and three integer values.
 */
package com.norvezo.acceleration.fooeynet.net.bean

import com.google.gson.annotations.SerializedName

/**
 * disCty and whiteList have no defaults, so there is no no-argument constructor and Gson creates
 * instances without it; a missing key then gives 0 or null, not 60, 0 or 20.
 */
data class HpAppSet(
    @SerializedName("debilitateCountries")
    var disCty: String,
    @SerializedName("apparatusAllowExample")
    var whiteList: String,
    @SerializedName("autoDisassembleMinute")
    var autoMinute: Int = 60,
    @SerializedName("localDeputy")
    var localType: Int = 0,
    @SerializedName("noticeEnlivenTime")
    var refreshTime: Int = 20
)
