// Stand-in for Google Sign-In's GoogleSignInClient: hands out the account picker's Intent and
// signs out. Nothing in this process answers the Intent; the caller's result Intent carries the
// account (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        // Forgets no account, unlike the real client.
        return Tasks.forResult(null);
    }
}
