package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Firebase Realtime Database snapshot (the database server is not served here):
 * the value of one node of the in-process tree when it was read. It does not change afterwards.
 */
public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null;
    }

    /** Plain value: Map, List, String, Long, Double, Boolean, or null. */
    public Object getValue() {
        return ValueMapper.toPlain(node);
    }

    /** The value mapped onto a class (a bean with a no-arg constructor, String, Long, Map...). */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) ValueMapper.toType(node, valueType);
    }

    /** The snapshot at a relative path ('/' separates the keys). */
    public DataSnapshot child(String path) {
        Object child = node;
        String childKey = key;
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                child = child instanceof Map ? ((Map<?, ?>) child).get(part) : null;
                childKey = part;
            }
        }
        return new DataSnapshot(childKey, child);
    }

    /** The direct children, in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
