/*
 * Stand-in for the sign-in service. It holds one
 * signed-in account, without photo, so the app's "signed in" branches can run.
 */
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth instancia = new FirebaseAuth();
    private final FirebaseUser usuario = new FirebaseUser();

    public static FirebaseAuth getInstance() {
        return instancia;
    }

    public FirebaseUser getCurrentUser() {
        return usuario;
    }
}
