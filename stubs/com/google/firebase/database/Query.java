// Stand-in for the Firebase Realtime Database SDK's Query: a location of the in-process tree
// (see Tree), read in key order, optionally limited to its last n children.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

public class Query {
    final Tree tree;
    final String[] path;
    private final int limit;

    Query(Tree tree, String[] path, int limit) {
        this.tree = tree;
        this.path = path;
        this.limit = limit;
    }

    /** Told the current value now, and again on every later change; both on the main looper. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        tree.listen(path, limit, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        tree.listen(path, limit, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        tree.unlisten(path, limit, listener);
    }

    public Task<DataSnapshot> get() {
        return Tree.completeOnMain(new DataSnapshot(Tree.keyOf(path), tree.read(path, limit)));
    }

    /** Children are always in key order here (nothing has a priority), so this keeps the query. */
    public Query orderByKey() {
        return this;
    }

    public Query limitToLast(int limit) {
        // Zero or below means no limit here; the real SDK throws for it.
        return new Query(tree, path, limit);
    }
}
