package com.ralrilin.kodakmomentslib.cumulussocial.bean;

import java.io.Serializable;

/**
 * One notification of the signed-in user. Field names are the JSON keys.
 */
public class NotificationInfo implements Serializable {
    private String notificationBody;
    private String profileUrl;
    private boolean read;

    public String getNotificationBody() {
        return notificationBody;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public boolean isRead() {
        return read;
    }
}
