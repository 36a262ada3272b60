// Stand-in for Firebase Instance ID's FirebaseInstanceId: issues this install's registration
// token once, keeps it in its own SharedPreferences file, and registers it with the FCM send
// endpoint stand-in (com.google.firebase.standin.FcmServer) as the FCM server would.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.firebase.standin.AppContext;
import com.google.firebase.standin.FcmServer;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String PREFS = "com.google.firebase.iid.standin";
    private static final String KEY_TOKEN = "token";

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Always returns a token at once; the SDK's getToken can return null until one has been
     * fetched.
     */
    public synchronized String getToken() {
        Context context = AppContext.get();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = random(16) + ":" + random(96);
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        FcmServer.register(token, context);
        return token;
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
