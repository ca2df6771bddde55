package com.norvezo.acceleration.fooeynet.net.bean

/**
 * Single public field, en, with no SerializedName tag.
 */
class SNames {
    var en = ""
}
