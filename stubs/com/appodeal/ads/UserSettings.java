/*
 * Gender holds only MALE here, unlike the SDK's.
 */
package com.appodeal.ads;

/**
 * Stand-in for the Appodeal SDK's targeting settings: it keeps what the app sets.
 */
public class UserSettings {

    public enum Gender {
        MALE
    }

    Gender gender;
    String interests;

    public UserSettings setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public UserSettings setInterests(String interests) {
        this.interests = interests;
        return this;
    }
}
