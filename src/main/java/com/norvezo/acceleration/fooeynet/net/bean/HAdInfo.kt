/*
 * Gson model of one ad slot's settings; the SerializedName keys, not the property names, decide
 * which JSON value fills which property.
 */
package com.norvezo.acceleration.fooeynet.net.bean

import com.google.gson.annotations.SerializedName

class HAdInfo {

    /**
     * The JSON status key fills show, while the property named status holds advButtionCondition.
     */
    @SerializedName("status")
    var show = 0

    @SerializedName("advButtionCondition")
    var status = 2

    @SerializedName("adsKey")
    var adId = ""

    @SerializedName("definition")
    var name: String? = null

    @SerializedName("adsProvider")
    var platform: String? = null

    @SerializedName("arrange")
    var position = 0

    @SerializedName("genre")
    var type = 0

    /**
     * Defaults such as 100, 5 and 2 remain only when the JSON omits that key.
     */
    @SerializedName("maxShowAmount")
    var showNum: Int = 100

    @SerializedName("clickNumber")
    var clickNum: Int = 5

    @SerializedName("mobileId")
    var aId: String? = null
}
