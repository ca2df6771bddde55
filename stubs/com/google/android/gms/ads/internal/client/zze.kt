// Stand-in for the ads SDK's AdErrorParcel (zze): error code, message and domain.
package com.google.android.gms.ads.internal.client

class zze(@JvmField val zza: Int, @JvmField val zzb: String?, @JvmField val zzc: String?)
