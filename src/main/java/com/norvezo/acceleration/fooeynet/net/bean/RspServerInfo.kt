/*
 * Generic Gson envelope reading the payload from detail, the code from backState and the text from
 * footNote; data and status are read-only outside.
 */
package com.norvezo.acceleration.fooeynet.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RspServerInfo<T> : Serializable {
    @SerializedName("detail")
    var data: T? = null
        private set

    @SerializedName("backState")
    var status = 0
        private set

    @SerializedName("footNote")
    val message = ""

}
