/*
 * Stand-in for the sign-in service's account.
 * The account has no photo.
 */
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    public Uri getPhotoUrl() {
        return null;
    }
}
