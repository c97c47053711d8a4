package com.vungle.warren;

/**
 * Stand-in for Vungle's consent states.
 */
public class Vungle {

    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }
}
