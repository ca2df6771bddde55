/*
 * Generic Gson envelope reading the payload from gen, the code from ship and the text from
 * explain; data and status are read-only outside.
 */
package com.norvezo.acceleration.fooeynet.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RspApp<T> : Serializable {
    @SerializedName("gen")
    var data: T? = null
        private set

    @SerializedName("ship")
    var status = 0
        private set

    @SerializedName("explain")
    val message = ""

}
