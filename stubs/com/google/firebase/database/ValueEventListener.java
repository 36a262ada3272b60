// Stand-in for the Firebase Realtime Database SDK's ValueEventListener: told the value of a
// location when it starts listening and again each time that value changes.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
