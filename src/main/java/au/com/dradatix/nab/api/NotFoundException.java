/*
 * Thrown by MerchantApiClient.unwrapBody for an HTTP 404 response.
 */
package au.com.dradatix.nab.api;

public class NotFoundException extends ApiException {

}
