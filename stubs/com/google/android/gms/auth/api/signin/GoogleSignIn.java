// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth): a plain sign-in service.
// Nothing signs anybody in by itself: the account comes only from the result Intent that the
// account picker (in tests: the test) hands back to the caller. Extras of that result Intent:
//   EXTRA_ID           "googleSignIn.id"           account id (required; no id = no account)
//   EXTRA_ID_TOKEN     "googleSignIn.idToken"      Google ID token, a JWT "header.payload.sig"
//                                                  whose base64url JSON payload has sub, name,
//                                                  email, picture
//   EXTRA_DISPLAY_NAME "googleSignIn.displayName"
//   EXTRA_EMAIL        "googleSignIn.email"
//   EXTRA_PHOTO_URL    "googleSignIn.photoUrl"     a URL string
// A null Intent or one without EXTRA_ID (cancelled picker) gives a failed Task holding an
// ApiException with status CommonStatusCodes.CANCELED.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String EXTRA_ID = "googleSignIn.id";
    public static final String EXTRA_ID_TOKEN = "googleSignIn.idToken";
    public static final String EXTRA_DISPLAY_NAME = "googleSignIn.displayName";
    public static final String EXTRA_EMAIL = "googleSignIn.email";
    public static final String EXTRA_PHOTO_URL = "googleSignIn.photoUrl";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // Ignores the options, unlike the real client.
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        return Tasks.forResult(new GoogleSignInAccount(
                data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_ID_TOKEN),
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_EMAIL),
                photoUrl == null ? null : Uri.parse(photoUrl)));
    }
}
