package com.google.firebase.auth;

/**
 * Stand-in for the result of a Firebase Authentication sign-in or sign-up (the sign-in service
 * is not served here): the user now signed in.
 */
public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
