// Stand-in for the OpenVPN library's AIDL interface IOpenVPNServiceInternal (de.blinkt.openvpn.core, not served):
// stopVPN, for a service bound in this process.
package de.blinkt.openvpn.core

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

interface IOpenVPNServiceInternal : IInterface {
    fun stopVPN(replaceConnection: Boolean): Boolean

    abstract class Stub : Binder(), IOpenVPNServiceInternal {
        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        companion object {
            private const val DESCRIPTOR = "de.blinkt.openvpn.core.IOpenVPNServiceInternal"

            @JvmStatic
            fun asInterface(obj: IBinder?): IOpenVPNServiceInternal? =
                obj?.queryLocalInterface(DESCRIPTOR) as? IOpenVPNServiceInternal
        }
    }
}
