/*
 * Lists the five log levels that the log function switches over.
 */
package com.norvezo.acceleration.fooeynet.net.ext

enum class LEVEL { V, D, I, W, E }
