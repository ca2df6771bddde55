// Stand-in for the measurement SDK's Suppliers: ofInstance, and memoize handing on to Guava's.
package com.google.android.gms.internal.measurement;

import unnamed.FlagsSupplier;

public final class Suppliers {
    private Suppliers() {}

    /** A supplier that always gives {@code instance}. */
    public static FlagsSupplier ofInstance(Object instance) {
        return () -> instance;
    }

    /** A supplier that asks {@code delegate} once and then keeps that value. */
    public static FlagsSupplier memoize(FlagsSupplier delegate) {
        return com.google.common.base.Suppliers.memoize(delegate::getFlags)::get;
    }
}
