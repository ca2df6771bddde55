// Stand-in for the measurement SDK's Suppliers (OyfyOee): ofInstance (yOffoO) and memoize (OyfyOee).
package com.google.android.gms.internal.measurement;

import unnamed.FlagsSupplier;

public final class OyfyOee {
    private OyfyOee() {}

    /** A supplier that always gives {@code instance}. */
    public static FlagsSupplier yOffoO(Object instance) {
        return () -> instance;
    }

    /** A supplier that asks {@code delegate} once and then keeps that value. */
    public static FlagsSupplier OyfyOee(FlagsSupplier delegate) {
        return new FlagsSupplier() {
            private volatile boolean initialized;
            private Object value;

            @Override
            public synchronized Object getFlags() {
                if (!initialized) {
                    value = delegate.getFlags();
                    initialized = true;
                }
                return value;
            }
        };
    }
}
