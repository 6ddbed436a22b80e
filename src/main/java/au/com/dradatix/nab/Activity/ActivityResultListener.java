/*
 * Callback contract for receiving an activity's request code, result code and returned intent.
 */
package au.com.dradatix.nab.Activity;

import android.content.Intent;

public interface ActivityResultListener {
    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
