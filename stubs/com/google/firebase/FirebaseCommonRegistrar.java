package com.google.firebase;

/** Plain stand-in for the push service's registrar (TaskAdapter's library branch). */
public class FirebaseCommonRegistrar {
    public static String a(String value) {
        return value;
    }
}
