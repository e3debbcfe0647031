/*
 * Process-wide singleton holding one flag for whether a new notification is pending;
 * setNewNotification logs the change and sets it, and readers use the public field directly.
 */
package com.dalvadex.android.protocol;

import com.dalvadex.android.util.Logger;

public class NotificationHelper {

	public boolean newNotification = false;

	private static NotificationHelper instance = null;

	public static NotificationHelper getInstance() {
		if (instance == null) {
			instance = new NotificationHelper();
		}
		return instance;
	}

	public final void setNewNotification(boolean hasNew) {
		Logger.info("NotificationHelper", "setNewNotification: " + hasNew);
		newNotification = hasNew;
	}
}
