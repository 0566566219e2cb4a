/*
 * Carries only a message.
 */
package com.google.firebase.ml.common;

/**
 * Stand-in for the on-device vision library's exception (the library is not served).
 */
public class FirebaseMLException extends Exception {
    public FirebaseMLException(String message) {
        super(message);
    }
}
