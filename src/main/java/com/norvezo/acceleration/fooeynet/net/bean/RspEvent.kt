/*
 * Generic Gson envelope reading the payload from information, the code from ment and the text from
 * explanatoryNote; data and status are read-only outside.
 */
package com.norvezo.acceleration.fooeynet.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RspEvent<T> : Serializable {

    @SerializedName("information")
    var data: T? = null
        private set

    @SerializedName("ment")
    var status = 0
        private set

    @SerializedName("explanatoryNote")
    val message = ""

}
