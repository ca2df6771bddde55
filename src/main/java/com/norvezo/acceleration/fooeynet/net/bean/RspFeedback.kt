package com.norvezo.acceleration.fooeynet.net.bean

import java.io.Serializable

import unnamed.JsonKey

/**
 * Payload key "intel", message key "footNote".
 */
class RspFeedback<T> : Serializable {
    @JsonKey("intel")
    var data: T? = null
        private set

    @JsonKey("state")
    var status = 0
        private set

    @JsonKey("footNote")
    val message = ""

}
