// Stand-in for the Firebase Realtime Database SDK's OnDisconnect: writes the server makes when
// this client's connection drops. The in-process tree is never disconnected from its client, so
// the write is checked like any value but never made.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

public class OnDisconnect {
    OnDisconnect() {
    }

    public Task<Void> setValue(Object value) {
        ValueMapper.toNode(value);
        return Tree.completeOnMain(null);
    }
}
