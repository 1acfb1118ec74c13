package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database transactions (the database server is not served here).
 * {@link DatabaseReference#runTransaction} runs the handler once, on the calling thread.
 */
public class Transaction {

    private Transaction() {
    }

    /** Ends a transaction by storing the given data. */
    public static Result success(MutableData resultData) {
        return new Result(true, resultData.node);
    }

    /** The outcome of {@link Handler#doTransaction}. */
    public static class Result {
        final boolean success;
        final Object node;

        private Result(boolean success, Object node) {
            this.success = success;
            this.node = node;
        }
    }

    public interface Handler {
        /** Returns the new data of the node from its current data. */
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }
}
