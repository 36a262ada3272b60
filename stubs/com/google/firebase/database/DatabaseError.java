// Stand-in for the Firebase Realtime Database SDK's DatabaseError, which a listener gets when the
// server cancels it. The in-process tree has no security rules and no network, so it never
// cancels a listener and never makes one of these; the type is here for the listeners' signature.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
