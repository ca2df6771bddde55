/*
 * Generic Gson envelope reading the payload from data, the code from ship and the text from
 * annotate; data and status are read-only outside.
 */
package com.norvezo.acceleration.fooeynet.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RspIPValue<T> : Serializable {
    @SerializedName("data")
    var data: T? = null
        private set

    @SerializedName("ship")
    var status = 0
        private set

    @SerializedName("annotate")
    val message = ""

}
