package com.norvezo.acceleration.fooeynet.net.bean

import unnamed.JsonName

data class ServerSetInfo(
    @JsonName("covenant")
    var protocolOn: Int,
    @JsonName("punterPoop")
    var clientWord: String?,
    @JsonName("hardwareId")
    var machineId: String?,
    @JsonName("netAge")
    var usageRate: String?
)
