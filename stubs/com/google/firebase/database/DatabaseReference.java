// Stand-in for the Firebase Realtime Database SDK's DatabaseReference: a location of the
// in-process tree (see Tree) to read, listen to and write.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.stream.Stream;

public class DatabaseReference extends Query {

    DatabaseReference(Tree tree, String[] path) {
        super(tree, path, 0);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(tree,
                Stream.concat(Arrays.stream(this.path), Arrays.stream(Tree.path(path))).toArray(String[]::new));
    }

    /** The last part of this location's path (null at the root). */
    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /** A child under a new key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(tree.pushId());
    }

    /** Stores the value here (null removes it); listeners hear of it before the task completes. */
    public Task<Void> setValue(Object value) {
        tree.write(path, ValueMapper.toNode(value));
        return Tree.completeOnMain(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect();
    }
}
