// Stand-in for Firebase Storage's FirebaseStorage: the entry point to one bucket kept in the
// app's cache dir (see StorageReference), in place of the storage server.
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference(String location) {
        return new StorageReference("").child(location);
    }
}
