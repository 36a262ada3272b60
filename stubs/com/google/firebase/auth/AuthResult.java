// Stand-in for Firebase Authentication's AuthResult: what a successful sign-in gives.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
