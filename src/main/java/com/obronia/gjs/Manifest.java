/*
 * Declares a single nested permission-name constant for the gjs package.
 */
package com.obronia.gjs;

public final class Manifest {
    public static final class permission {
        public static final String gjs=
                "getui.permission.GetuiService.com.obronia.gjs";
    }
}
