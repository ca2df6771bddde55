package com.norvezo.acceleration.fooeynet.net.bean

import java.io.Serializable

import unnamed.JsonKey

/**
 * Payload key "gen", status key "ship", message key "explain".
 */
class RspApp<T> : Serializable {
    @JsonKey("gen")
    var data: T? = null
        private set

    @JsonKey("ship")
    var status = 0
        private set

    @JsonKey("explain")
    val message = ""

}
