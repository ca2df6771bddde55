@file:JvmName("FooeyLog")

package com.norvezo.acceleration.fooeynet.net.ext

/**
 * Exposed to Java as a static field; false makes log() return immediately.
 */
@JvmField
var enabled: Boolean = false

fun log(level: LEVEL, tag: String, message: String) {
    if (!enabled) return

    // Levels are matched, but no output is written for any of them.
    when (level) {
        LEVEL.V -> {}
        LEVEL.D -> {}
        LEVEL.I -> {}
        LEVEL.W -> {}
        LEVEL.E -> {}
    }

}

fun String.debug(tag: String = "fooey620=====>") {
    log(LEVEL.D, tag, this)
}
