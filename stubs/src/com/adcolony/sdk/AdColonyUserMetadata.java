package com.adcolony.sdk;

/**
 * Stand-in for AdColony's user metadata: keeps the user's age.
 */
public class AdColonyUserMetadata {

    public int userAge;

    public AdColonyUserMetadata setUserAge(int age) {
        userAge = age;
        return this;
    }
}
