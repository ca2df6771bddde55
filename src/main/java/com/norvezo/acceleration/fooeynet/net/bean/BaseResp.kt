/*
 * Mutable generic response holder; every constructor argument has a default, so BaseResp() builds
 * an empty one.
 */
package com.norvezo.acceleration.fooeynet.net.bean

class BaseResp<T>(var status: Int = 0, var data: T? = null, var message: String = "")
