/*
 * Gson model of one server node with a title, an address, a generic names payload of type T, a
 * node ID and a delay value.
 */
package com.norvezo.acceleration.fooeynet.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HServerInfo<T> : Serializable {

    @SerializedName("sweetlyName")
    var enTitle: String? = null

    @SerializedName("zoneAddress")
    var nodeFyIp: String? = null

    /**
     * T is whatever type Gson is asked to parse this field into.
     */
    @SerializedName("zoneDesignation")
    var nodeFyNames: T? = null

    /**
     * Stays -1 when the JSON has no bearOut key.
     */
    @SerializedName("bearOut")
    var id: Long = -1 // 节点ID

    /**
     * Only field without a SerializedName tag.
     */
    var delay: Int = 400 // 延迟，默认400

}
