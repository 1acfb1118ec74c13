package com.google.firebase.database;

/**
 * Stand-in for a Firebase Realtime Database error (the database server is not served here).
 * The in-process tree never fails, so the error argument of a callback is always null.
 */
public class DatabaseError {

    private final int code;
    private final String message;

    private DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
