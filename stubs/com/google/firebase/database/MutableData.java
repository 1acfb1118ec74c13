package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database transaction data (the database server is not
 * served here): the current value of a node, which the transaction handler may replace.
 */
public class MutableData {

    Object node;

    MutableData(Object node) {
        this.node = node;
    }

    /** The value mapped onto a class; null when the node is empty. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) ValueMapper.toType(node, valueType);
    }

    public void setValue(Object value) {
        node = ValueMapper.toNode(value);
    }
}
