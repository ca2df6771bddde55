package com.norvezo.acceleration.fooeynet.net.bean

import java.io.Serializable

import unnamed.JsonKey

/**
 * Generic wrapper; data and status can be set only inside this class.
 */
class BHResponse<T> : Serializable {
    @JsonKey("data")
    var data: T? = null
        private set

    @JsonKey("status")
    var status = 0
        private set

    @JsonKey("message")
    val message = ""
}
