/*
 * Generic Gson envelope reading the payload from news, the code from state and the text from
 * message; data and status are read-only outside.
 */
package com.norvezo.acceleration.fooeynet.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RspAds<T> : Serializable {
    @SerializedName("news")
    var data: T? = null
        private set

    @SerializedName("state")
    var status = 0
        private set

    @SerializedName("message")
    val message = ""

}
