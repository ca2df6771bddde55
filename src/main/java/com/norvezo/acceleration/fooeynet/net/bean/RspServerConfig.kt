/*
 * Generic Gson envelope reading the payload from news, the code from returnStatus and the text
 * from message; data and status are read-only outside.
 */
package com.norvezo.acceleration.fooeynet.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RspServerConfig<T> : Serializable {
    @SerializedName("news")
    var data: T? = null
        private set

    @SerializedName("returnStatus")
    var status = 0
        private set

    @SerializedName("message")
    val message = ""

}
