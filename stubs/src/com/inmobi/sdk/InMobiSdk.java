/*
 * Stand-in for InMobi's SDK: keeps the age group.
 */
package com.inmobi.sdk;

public class InMobiSdk {

    public static AgeGroup ageGroup;

    public enum AgeGroup {
        BELOW_18
    }

    public static void setAgeGroup(AgeGroup group) {
        ageGroup = group;
    }
}
