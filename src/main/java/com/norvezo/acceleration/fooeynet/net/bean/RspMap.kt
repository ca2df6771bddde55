/*
 * Generic Gson envelope reading the payload from database, the code from status and the text from
 * explain; data and status are read-only outside.
 */
package com.norvezo.acceleration.fooeynet.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RspMap<T> : Serializable {
    @SerializedName("database")
    var data: T? = null
        private set

    @SerializedName("status")
    var status = 0
        private set

    @SerializedName("explain")
    val message = ""

}
