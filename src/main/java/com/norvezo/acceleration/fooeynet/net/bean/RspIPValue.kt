package com.norvezo.acceleration.fooeynet.net.bean

import java.io.Serializable

import unnamed.JsonKey

/**
 * Status key "ship" and message key "annotate".
 */
class RspIPValue<T> : Serializable {
    @JsonKey("data")
    var data: T? = null
        private set

    @JsonKey("ship")
    var status = 0
        private set

    @JsonKey("annotate")
    val message = ""

}
