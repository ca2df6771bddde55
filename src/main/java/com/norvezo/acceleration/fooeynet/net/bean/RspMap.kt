package com.norvezo.acceleration.fooeynet.net.bean

import java.io.Serializable

import unnamed.JsonKey

/**
 * Payload key "database", message key "explain".
 */
class RspMap<T> : Serializable {
    @JsonKey("database")
    var data: T? = null
        private set

    @JsonKey("status")
    var status = 0
        private set

    @JsonKey("explain")
    val message = ""

}
