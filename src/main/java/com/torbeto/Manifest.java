/*
 * Holds the app's push message permission name as a constant.
 */
package com.torbeto;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.torbeto.permission.JPUSH_MESSAGE";
    }
}
