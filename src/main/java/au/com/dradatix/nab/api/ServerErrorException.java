/*
 * Thrown by unwrapBody for any status of 500 or above.
 */
package au.com.dradatix.nab.api;

public class ServerErrorException extends ApiException {

}
