// Stand-in for Firebase Authentication: one process-wide auth state. Signing in with a Google
// credential reads the user from the Google ID token's claims, as the real service does: the token
// is a JWT "header.payload.signature" whose payload is base64url JSON with sub (the uid), name,
// email and picture. The signature is not checked (no Google keys here).
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** null until someone signs in, and again after signOut. */
    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Completes on the main looper: signed in, or failed for a token it can't read. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            FirebaseUser user;
            try {
                user = userOf(credential.idToken);
            } catch (Exception e) {
                source.setException(new FirebaseException("The supplied auth credential is malformed", e));
                return;
            }
            currentUser = user;
            source.setResult(() -> user);
        });
        return source.getTask();
    }

    public void signOut() {
        currentUser = null;
    }

    private static FirebaseUser userOf(String idToken) throws Exception {
        String[] parts = idToken.split("\\.");
        if (parts.length != 3) throw new IllegalArgumentException("Not a JWT");
        JSONObject claims = new JSONObject(
                new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        String picture = claims.optString("picture", null);
        // The uid here is the token's sub; the real service gives the user a uid of its own.
        return new FirebaseUser(claims.getString("sub"), claims.optString("name", null),
                claims.optString("email", null), picture == null ? null : Uri.parse(picture));
    }
}
