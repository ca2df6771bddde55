package com.norvezo.acceleration.fooeynet.net.bean

import java.io.Serializable

import unnamed.JsonKey

/**
 * Payload key "news", status key "state".
 */
class RspAds<T> : Serializable {
    @JsonKey("news")
    var data: T? = null
        private set

    @JsonKey("state")
    var status = 0
        private set

    @JsonKey("message")
    val message = ""

}
