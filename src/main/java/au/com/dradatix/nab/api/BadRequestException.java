/*
 * Thrown by MerchantApiClient.unwrapBody for an HTTP 400 response.
 */
package au.com.dradatix.nab.api;

public class BadRequestException extends ApiException {
}
