// Stand-in for the ads SDK's request parcels: VersionInfoParcel (zzbzu), the request config parcel (zzfbl) and the request-info parcel (zzbub) that AdRequestInfoCreator builds.
package com.google.android.gms.internal.ads

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/** Version of the ads client (afmaVersion). */
class zzbzu(@JvmField val zza: String?) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(zza)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<zzbzu> = object : Parcelable.Creator<zzbzu> {
            override fun createFromParcel(source: Parcel): zzbzu = zzbzu(source.readString())
            override fun newArray(size: Int): Array<zzbzu?> = arrayOfNulls(size)
        }
    }
}

/** Request configuration carried by the request. */
class zzfbl(@JvmField val zza: String?) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(zza)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<zzfbl> = object : Parcelable.Creator<zzfbl> {
            override fun createFromParcel(source: Parcel): zzfbl = zzfbl(source.readString())
            override fun newArray(size: Int): Array<zzfbl?> = arrayOfNulls(size)
        }
    }
}

/** The request-info fields 1..13 (8 is not kept), in field order. */
class zzbub(
    @JvmField val zza: Bundle?,
    @JvmField val zzb: zzbzu?,
    @JvmField val zzc: ApplicationInfo?,
    @JvmField val zzd: String?,
    @JvmField val zze: List<String>?,
    @JvmField val zzf: PackageInfo?,
    @JvmField val zzg: String?,
    @JvmField val zzh: String?,
    @JvmField val zzi: zzfbl?,
    @JvmField val zzj: String?,
    @JvmField val zzk: Boolean,
    @JvmField val zzl: Boolean,
)
