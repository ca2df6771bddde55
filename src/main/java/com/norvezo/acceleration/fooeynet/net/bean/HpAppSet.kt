package com.norvezo.acceleration.fooeynet.net.bean

import unnamed.JsonKey

/**
 * disCty and whiteList have no defaults and must be passed; the Ints default to 60, 0 and 20.
 */
data class HpAppSet(
    @JsonKey("debilitateCountries")
    var disCty: String,
    @JsonKey("apparatusAllowExample")
    var whiteList: String,
    @JsonKey("autoDisassembleMinute")
    var autoMinute: Int = 60,
    @JsonKey("localDeputy")
    var localType: Int = 0,
    @JsonKey("noticeEnlivenTime")
    var refreshTime: Int = 20
)
