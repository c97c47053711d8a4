/*
 * Stand-in for AdColony's user metadata: keeps the user's age.
 */
package com.adcolony.sdk;

public class AdColonyUserMetadata {

    public int userAge;

    public AdColonyUserMetadata setUserAge(int age) {
        userAge = age;
        return this;
    }
}
