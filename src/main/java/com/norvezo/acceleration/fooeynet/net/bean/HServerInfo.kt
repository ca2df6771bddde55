package com.norvezo.acceleration.fooeynet.net.bean

import java.io.Serializable

import unnamed.JsonKey

class HServerInfo<T> : Serializable {

    @JsonKey("sweetlyName")
    var enTitle: String? = null

    @JsonKey("zoneAddress")
    var nodeFyIp: String? = null

    @JsonKey("zoneDesignation")
    var nodeFyNames: T? = null

    /**
     * Id starts at -1 until a value is assigned.
     */
    @JsonKey("bearOut")
    var id: Long = -1 // 节点ID

    /**
     * Only field without a JsonKey tag.
     */
    var delay: Int = 400 // 延迟，默认400

}
