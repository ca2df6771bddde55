/*
 * Gson-mapped data holder whose four fields are read from and written under the JSON keys named in
 * @SerializedName.
 */
package com.norvezo.acceleration.fooeynet.net.bean

import com.google.gson.annotations.SerializedName

data class ServerSetInfo(
    @SerializedName("covenant")
    var protocolOn: Int,
    @SerializedName("punterPoop")
    var clientWord: String?,
    @SerializedName("hardwareId")
    var machineId: String?,
    @SerializedName("netAge")
    var usageRate: String?
)
