/*
 * Thrown by unwrapBody for HTTP 401, which is checked after the 5xx case.
 */
package au.com.dradatix.nab.api;

public class UnauthorizedException extends ApiException {

}
