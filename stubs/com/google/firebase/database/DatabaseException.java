// Stand-in for the Firebase Realtime Database SDK's DatabaseException: a value that can't be
// stored, or a node that can't be read into the requested class.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    DatabaseException(String message) {
        super(message);
    }

    DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
