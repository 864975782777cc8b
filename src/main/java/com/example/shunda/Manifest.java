/*
 * Holds the name of the custom JPush message permission.
 */
package com.example.shunda;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.example.shunda.permission.JPUSH_MESSAGE";
    }
}
