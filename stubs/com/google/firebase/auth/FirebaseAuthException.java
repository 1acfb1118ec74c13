package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * Stand-in for the Firebase Authentication failure (the sign-in service is not served here):
 * its message says what went wrong.
 */
public class FirebaseAuthException extends FirebaseException {

    public FirebaseAuthException(String detailMessage) {
        super(detailMessage);
    }
}
