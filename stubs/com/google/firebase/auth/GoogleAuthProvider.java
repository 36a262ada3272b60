// Stand-in for Firebase Authentication's GoogleAuthProvider: makes the credential for a Google
// ID token (the access token is not needed to read the user from it).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
