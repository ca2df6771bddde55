package com.norvezo.acceleration.fooeynet.net.bean

import unnamed.JsonKey

class HAdInfo {

    /**
     * show is tagged "status" and status is tagged "advButtionCondition"; don't swap them.
     */
    @JsonKey("status")
    var show = 0

    @JsonKey("advButtionCondition")
    var status = 2

    @JsonKey("adsKey")
    var adId = ""

    @JsonKey("definition")
    var name: String? = null

    @JsonKey("adsProvider")
    var platform: String? = null

    @JsonKey("arrange")
    var position = 0

    @JsonKey("genre")
    var type = 0

    /**
     * Starting limits: 100 shows and 5 clicks until overwritten.
     */
    @JsonKey("maxShowAmount")
    var showNum: Int = 100

    @JsonKey("clickNumber")
    var clickNum: Int = 5

    @JsonKey("mobileId")
    var aId: String? = null
}
