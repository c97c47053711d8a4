package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's settings: keeps the child-directed flag.
 */
public class AdSettings {

    public static boolean isChildDirected;

    public static void setIsChildDirected(boolean childDirected) {
        isChildDirected = childDirected;
    }
}
