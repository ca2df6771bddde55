/*
 * Holds one process-wide connection state, starting disconnected, which ActDitu reads.
 */
package com.norvezo.acceleration.fooeynet.pz

object FooeyConfig {
   enum class FYCState { DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING }
   var state: FYCState = FYCState.DISCONNECTED
}
