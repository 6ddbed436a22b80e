// Stand-in for the Facebook SDK (an .aar with its own servers): initialising keeps the application
// context; nothing is sent.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
