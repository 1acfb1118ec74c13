package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * Stand-in for the Firebase Authentication failure (the sign-in service is not served here):
 * an error code such as "ERROR_WRONG_PASSWORD" and a message.
 */
public class FirebaseAuthException extends FirebaseException {

    private final String errorCode;

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
