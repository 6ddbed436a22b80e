// Stand-in for Fabric (io.fabric.sdk.android), whose service and repository are gone: it keeps the
// kits it is started with in memory and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric instance;
    public final List<Kit> kits = new ArrayList<>();

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) instance = new Fabric();
        instance.kits.addAll(Arrays.asList(kits));
        return instance;
    }
}
