/*
 * Kinds of notification; buildNotification adds tap-intent extras for success and information
 * only.
 */
package au.com.dradatix.nab.service2;

enum NotificationType {
    success, information, error
}
