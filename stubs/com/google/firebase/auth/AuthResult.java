// Stand-in for Firebase phone sign-in, a sign-in service not served here: see PhoneAuthProvider.
package com.google.firebase.auth;

/**
 * Empty here; Firebase's AuthResult has getUser.
 */
public interface AuthResult {
}
