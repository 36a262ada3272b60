// Stand-in for the Firebase Realtime Database SDK's DataSnapshot: an unchanging copy of one node
// of the in-process tree (see Tree), as it was when the snapshot was taken.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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

    /** HashMap for an object, ArrayList for an array-like node, String/Long/Double/Boolean, or null. */
    public Object getValue() {
        return ValueMapper.toJava(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.convert(node, valueType);
    }

    public DataSnapshot child(String path) {
        String[] keys = Tree.path(path);
        Object child = node;
        for (String k : keys) {
            child = child instanceof TreeMap ? ((TreeMap<?, ?>) child).get(k) : null;
        }
        return new DataSnapshot(Tree.keyOf(keys), child);
    }

    /** The direct children, in key order. */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof TreeMap) {
            for (Map.Entry<String, Object> e : ((TreeMap<String, Object>) node).entrySet()) {
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return children;
    }
}
