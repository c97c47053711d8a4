/*
 * Stand-in for Facebook Audience Network's settings: keeps the child-directed flag.
 */
package com.facebook.ads;

public class AdSettings {

    public static boolean isChildDirected;

    public static void setIsChildDirected(boolean childDirected) {
        isChildDirected = childDirected;
    }
}
