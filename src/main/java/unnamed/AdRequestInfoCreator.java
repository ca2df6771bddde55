/*
 * Rebuilds a zzbub from a safe-parcel. createFromParcel reads the object's fields as tagged
 * entries in any order, stores each into a local chosen by its field id, and passes all twelve
 * locals to the zzbub constructor. Fields absent from the parcel stay null or false. newArray
 * supplies typed arrays for the Parcelable machinery.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzbub;
import com.google.android.gms.internal.ads.zzbzu;
import com.google.android.gms.internal.ads.zzfbl;

import java.util.ArrayList;

public final class AdRequestInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader consumes the object header and returns the parcel position where
        // this object's data ends, and the loop reads only up to that position.
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        Bundle bundle = null;
        zzbzu versionInfo = null;
        ApplicationInfo applicationInfo = null;
        String stringField4 = null;
        ArrayList<String> arrayList = null;
        PackageInfo packageInfo = null;
        String stringField7 = null;
        String stringField9 = null;
        zzfbl requestConfig = null;
        String stringField11 = null;
        boolean booleanField12 = false;
        boolean booleanField13 = false;
        // Each pass reads one field header, which carries the field id and size, then dispatches
        // on the id; a repeated id overwrites the earlier value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    bundle = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 2:
                    versionInfo = SafeParcelReader.createParcelable(parcel, header, zzbzu.CREATOR);
                    break;
                case 3:
                    applicationInfo = SafeParcelReader.createParcelable(parcel, header, ApplicationInfo.CREATOR);
                    break;
                case 4:
                    stringField4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    arrayList = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 6:
                    packageInfo = SafeParcelReader.createParcelable(parcel, header, PackageInfo.CREATOR);
                    break;
                case 7:
                    stringField7 = SafeParcelReader.createString(parcel, header);
                    break;
                // There is no case for id 8, so a field with that id falls to the default branch
                // and is skipped.
                case 9:
                    stringField9 = SafeParcelReader.createString(parcel, header);
                    break;
                case 10:
                    requestConfig = SafeParcelReader.createParcelable(parcel, header, zzfbl.CREATOR);
                    break;
                case 11:
                    stringField11 = SafeParcelReader.createString(parcel, header);
                    break;
                case 12:
                    booleanField12 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 13:
                    booleanField13 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                // Unknown ids are skipped by their recorded size, so parcels that carry extra
                // fields still decode.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading did not stop exactly at end, for example when a field ran past the
        // object's length.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzbub(bundle, versionInfo, applicationInfo, stringField4, arrayList, packageInfo, stringField7, stringField9, requestConfig, stringField11, booleanField12, booleanField13);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns a zzbub array of length i whose entries are all null.
        return new zzbub[i];
    }
}
