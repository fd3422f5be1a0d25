/*
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.apps.bankitechnology.espaceagrobusiness;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.apps.bankitechnology.espaceagrobusiness.permission.C2D_MESSAGE";
    }
}
