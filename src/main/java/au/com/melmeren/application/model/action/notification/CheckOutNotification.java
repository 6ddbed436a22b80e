/*
 * Closes an earlier check-in, which checkInNotificationId names by the CheckInNotification's id,
 * and records when the device left. Both are plain properties that read null until set, and the
 * setter keeps the Date by reference.
 */
package au.com.melmeren.application.model.action.notification;

import java.util.Date;

/**
 * The device left the zone of an earlier check-in.
 */
public class CheckOutNotification extends Notification {
    private String checkInNotificationId;
    private Date checkOutTime;

    public String getCheckInNotificationId() {
        return checkInNotificationId;
    }

    public void setCheckInNotificationId(final String checkInNotificationId) {
        this.checkInNotificationId = checkInNotificationId;
    }

    public Date getCheckOutTime() {
        return checkOutTime;
    }

    public void setCheckOutTime(final Date checkOutTime) {
        this.checkOutTime = checkOutTime;
    }
}
