/*
 * Declares one constant: the permission string for Baidu's location service.
 */
package com.lanvebex.client98fd4198f8c5db43;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
