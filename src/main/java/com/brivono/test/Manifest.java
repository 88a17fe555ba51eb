/*
 * Exposes the package's custom permission name as a compile-time constant.
 */
package com.brivono.test;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.brivono.test.permission.C2D_MESSAGE";
    }
}
