/*
 * Holds a permission name string as a nested static constant.
 */
package com.evnenex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.joymixpro.permission.C2D_MESSAGE";
    }
}
