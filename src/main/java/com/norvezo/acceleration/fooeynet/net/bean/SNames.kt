package com.norvezo.acceleration.fooeynet.net.bean

/**
 * Single public field, en, with no JsonKey tag.
 */
class SNames {
    var en = ""
}
