package com.google.firebase.database;

/**
 * Stand-in for a Firebase Realtime Database error (the database server is not served here).
 * The in-process tree never fails, so the error argument of a callback is always null.
 */
public class DatabaseError {
}
