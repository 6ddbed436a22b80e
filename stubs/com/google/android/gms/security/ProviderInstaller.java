// Stand-in for Play services' ProviderInstaller, which no registry here serves as a jar. There are
// no Play services to update the security provider from: the host's own providers stand as they are.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {

    /**
     * Never throws or updates the provider, unlike Play services.
     */
    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
    }
}
