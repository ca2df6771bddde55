/*
 * Generic Gson envelope reading the payload from intel, the code from state and the text from
 * footNote; data and status are read-only outside.
 */
package com.norvezo.acceleration.fooeynet.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RspFeedback<T> : Serializable {
    @SerializedName("intel")
    var data: T? = null
        private set

    @SerializedName("state")
    var status = 0
        private set

    @SerializedName("footNote")
    val message = ""

}
