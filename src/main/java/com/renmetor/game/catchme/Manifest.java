/*
 * Holds the package's custom permission name as a string constant.
 */
package com.renmetor.game.catchme;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.renmetor.game.catchme.permission.C2D_MESSAGE";
    }
}
