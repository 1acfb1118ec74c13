package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for a Firebase Realtime Database reference (the database server is not served here):
 * a path in the in-process tree of {@link FirebaseDatabase}. Writes apply at once; listeners and
 * transaction callbacks run synchronously on the calling thread.
 */
public class DatabaseReference {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastPushTime;
    private static final int[] lastRandomChars = new int[12];

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** The reference at a relative path; '/' separates the keys. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, append(pathString));
    }

    private List<String> append(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return childPath;
    }

    /** A child with a new unique key that sorts after every key pushed before (nothing is written). */
    public DatabaseReference push() {
        return child(nextPushId());
    }

    /**
     * Firebase's push id: 8 characters of the time in milliseconds, then 12 random characters,
     * incremented instead when two ids are made in the same millisecond.
     */
    private static synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastRandomChars[i] = RANDOM.nextInt(64);
            }
        } else {
            int i = 11;
            for (; i >= 0 && lastRandomChars[i] == 63; i--) {
                lastRandomChars[i] = 0;
            }
            lastRandomChars[i]++;
        }
        for (int i = 0; i < 12; i++) {
            id[8 + i] = PUSH_CHARS.charAt(lastRandomChars[i]);
        }
        return new String(id);
    }

    /** The last key of the path, null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Replaces the value here (null removes it). */
    public Task<Void> setValue(Object value) {
        database.set(path, ValueMapper.toNode(value));
        database.fireChanges();
        return Tasks.forResult(null);
    }

    /** Writes each value at its relative path (such as "/key" or "a/b"), then tells the listeners once. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            database.set(append(entry.getKey()), ValueMapper.toNode(entry.getValue()));
        }
        database.fireChanges();
        return Tasks.forResult(null);
    }

    /** Runs the handler once on the current value and stores its result when it succeeds. */
    public void runTransaction(Transaction.Handler handler) {
        Transaction.Result result = handler.doTransaction(new MutableData(database.get(path)));
        if (result.success) {
            database.set(path, result.node);
            database.fireChanges();
        }
        handler.onComplete(null, result.success, new DataSnapshot(database.get(path)));
    }

    /** Gives the listener the current value once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot(database.get(path)));
    }

    /** Gives the listener the current value now, and again whenever it changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }
}
