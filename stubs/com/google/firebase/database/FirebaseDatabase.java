package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database (its server is not served here): one small data
 * tree per process, kept in memory. When the system property {@code firebase.database.seed}
 * names a JSON file, the tree starts with its content; otherwise it starts empty. Listeners are
 * called synchronously on the thread that writes, whenever the value under their path changes.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The root node, in ValueMapper's stored form. Nodes are never changed, only replaced. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    /** A value listener on a path, with the value it was last given. */
    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        Object lastValue;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private FirebaseDatabase() {
        String seed = System.getProperty("firebase.database.seed");
        if (seed != null) {
            File file = new File(seed);
            byte[] bytes = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(bytes);
                root = ValueMapper.toNode(fromJson(new JSONTokener(new String(bytes, "UTF-8")).nextValue()));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read the database seed " + seed, e);
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** A reference to the root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /** The stored node at a path, or null. */
    Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Replaces the node at a path (null removes it); call {@link #fireChanges()} after the writes. */
    void set(List<String> path, Object node) {
        root = with(root, path, 0, node);
    }

    /** A copy of {@code parent} with the node at path[index..] replaced; empty nodes vanish. */
    @SuppressWarnings("unchecked")
    private static Object with(Object parent, List<String> path, int index, Object node) {
        if (index == path.size()) {
            return node;
        }
        Map<String, Object> map = new TreeMap<>(ValueMapper.KEY_ORDER);
        if (parent instanceof Map) {
            map.putAll((Map<String, Object>) parent);
        }
        String key = path.get(index);
        Object child = with(map.get(key), path, index + 1, node);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    void addListener(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        registration.lastValue = get(path);
        listener.onDataChange(new DataSnapshot(registration.lastValue));
    }

    void removeListener(List<String> path, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.path.equals(path)) {
                it.remove();
            }
        }
    }

    /** Calls every listener whose value differs from the one it was last given. */
    void fireChanges() {
        for (Registration registration : new ArrayList<>(registrations)) {
            Object value = get(registration.path);
            if (registrations.contains(registration) && !Objects.equals(value, registration.lastValue)) {
                registration.lastValue = value;
                registration.listener.onDataChange(new DataSnapshot(value));
            }
        }
    }
}
