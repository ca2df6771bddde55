/*
 * Generic Gson envelope mapping the JSON keys data, status and message; callers can read data and
 * status but cannot assign them.
 */
package com.norvezo.acceleration.fooeynet.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BHResponse<T> : Serializable {
    @SerializedName("data")
    var data: T? = null
        private set

    @SerializedName("status")
    var status = 0
        private set

    @SerializedName("message")
    val message = ""
}
