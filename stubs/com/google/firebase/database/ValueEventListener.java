package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database value listener (the database server is not served
 * here): hears the value of a node, synchronously on the thread that reads or writes it.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    /** Never called here: the in-process tree does not refuse a read. */
    void onCancelled(DatabaseError error);
}
