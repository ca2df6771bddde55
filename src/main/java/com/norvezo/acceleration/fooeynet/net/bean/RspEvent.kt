package com.norvezo.acceleration.fooeynet.net.bean

import java.io.Serializable

import unnamed.JsonKey

/**
 * Payload key "information", status key "ment".
 */
class RspEvent<T> : Serializable {

    @JsonKey("information")
    var data: T? = null
        private set

    @JsonKey("ment")
    var status = 0
        private set

    @JsonKey("explanatoryNote")
    val message = ""

}
