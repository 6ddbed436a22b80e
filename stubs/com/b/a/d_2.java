// Stand-in for the error reporter that the code names com.b.a.d (its identity is not certain; the
// calls read like a crash reporter's init(context, accessToken, environment) and
// reportException(throwable, level, description)). It keeps the reports in memory; nothing is sent.
package com.b.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class d_2 {
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private static String environment;

    public static void a(Context context, String accessToken, String environment) {
        d_2.environment = environment;
    }

    public static void a(Throwable throwable, String level, String description) {
        reports.add(level + ": " + description + " (" + throwable + ")");
    }
}
