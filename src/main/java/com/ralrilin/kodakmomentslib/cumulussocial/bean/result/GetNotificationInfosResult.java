/*
 * Response carrying a list of NotificationInfo entries alongside the codes and message inherited
 * from BaseResult; the list stays null if never set.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.result;

import com.ralrilin.kodakmomentslib.cumulussocial.bean.NotificationInfo;

import java.util.List;

public class GetNotificationInfosResult extends BaseResult {
    private List<NotificationInfo> NotificationInfos;

    public List<NotificationInfo> getNotificationInfos() {
        return NotificationInfos;
    }

    public void setNotificationInfos(List<NotificationInfo> notificationInfos) {
        NotificationInfos = notificationInfos;
    }
}
