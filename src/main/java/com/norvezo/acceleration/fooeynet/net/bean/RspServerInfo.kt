package com.norvezo.acceleration.fooeynet.net.bean

import java.io.Serializable

import unnamed.JsonKey

/**
 * Payload key "detail", status key "backState".
 */
class RspServerInfo<T> : Serializable {
    @JsonKey("detail")
    var data: T? = null
        private set

    @JsonKey("backState")
    var status = 0
        private set

    @JsonKey("footNote")
    val message = ""

}
