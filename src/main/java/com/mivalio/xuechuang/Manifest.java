/*
 * Declares two custom permission name strings as constants, grouped in a nested permission class.
 */
package com.mivalio.xuechuang;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.mivalio.xuechuang.permission.JPUSH_MESSAGE";
        public static final String xuechuang="getui.permission.GetuiService.com.kuaidi.xuechuang";
    }
}
