/*
 * Unchecked base error for failed API responses; it carries no message or cause.
 */
package au.com.dradatix.nab.api;

public class ApiException extends RuntimeException {

}
