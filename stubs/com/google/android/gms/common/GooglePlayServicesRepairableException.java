// Stand-in for Play services' exception for a Play services install that the user can repair.
package com.google.android.gms.common;

/**
 * No status code or recovery intent here, unlike Play services.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
