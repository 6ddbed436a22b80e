/*
 * Declares sign-in entry points that report success or failure through a CompletionCallback.
 */
package au.com.dradatix.nab.callback;

public interface AuthService {
    void signIn(boolean rejectRegistered, CompletionCallback completionCallback);
    void signInDetailed(boolean userInitiated, boolean nativeLogin, String userId, CompletionCallback completionCallback);
}
