/*
 * Defines the app's custom push-message permission name as a constant.
 */
package com.talbenix.android;

public final class Manifest {
    public static final class permission {
        /**
         * 极光推送--自定义推送
         */
         
public static final String JPUSH_MESSAGE="com.talbenix.android.permission.JPUSH_MESSAGE";
    }
}
