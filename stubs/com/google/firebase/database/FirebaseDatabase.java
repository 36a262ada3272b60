// Stand-in for the Firebase Realtime Database SDK's FirebaseDatabase: the entry point to one
// in-process tree (see Tree) shared by the whole app, in place of the database server.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final Tree tree = new Tree();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(tree, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(tree, Tree.path(path));
    }
}
