/*
 * Stand-in for the sign-in service's account (DEVELOPERS.md: sign-in services are not rebuilt).
 * The account has no photo.
 */
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    public Uri getPhotoUrl() {
        return null;
    }
}
