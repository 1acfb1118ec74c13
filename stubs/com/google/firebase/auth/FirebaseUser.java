package com.google.firebase.auth;

/**
 * Stand-in for a Firebase Authentication user (the sign-in service is not served here):
 * an account of the in-process table, with its uid and email.
 */
public class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }
}
