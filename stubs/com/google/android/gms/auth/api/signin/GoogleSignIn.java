// Stand-in for Google sign-in: reads the account that the sign-in screen's result intent carries
// (its display name, in the extra "googleSignInAccount"); none means the sign-in was cancelled.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String displayName = data == null ? null : data.getStringExtra("googleSignInAccount");
        if (displayName == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        return new Task<>(new GoogleSignInAccount(displayName), null);
    }
}
