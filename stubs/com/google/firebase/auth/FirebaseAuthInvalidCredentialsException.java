// Stand-in for Firebase phone sign-in, a sign-in service not served here: see PhoneAuthProvider.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * Firebase's class extends FirebaseAuthException, which carries an error code.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
