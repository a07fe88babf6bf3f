package com.jalmelor.lockscreen;

import android.service.notification.NotificationListenerService;

/**
 * Declared in the manifest so that the user can grant the app notification access.
 */
public class NotificationMonitorService extends NotificationListenerService {
}
