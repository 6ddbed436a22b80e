/*
 * Supplies the SharedPreferences that SharedPrefsStore uses in place of its own named file.
 */
package au.com.dradatix.nab.utils;

import android.content.SharedPreferences;

public interface PrefsProvider {

    SharedPreferences getPreferences();
}
