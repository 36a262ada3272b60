// Stand-in for Firebase Authentication's AuthCredential: here always a Google one, carrying the
// Google ID token that FirebaseAuth.signInWithCredential reads the user from.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
