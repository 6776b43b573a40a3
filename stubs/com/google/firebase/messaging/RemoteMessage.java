// Stand-in for Firebase Cloud Messaging's message, made from a push intent's extras as FCM sends them.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION = "gcm.notification.";
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    RemoteMessage(Bundle extras) {
        Bundle fields = extras == null ? new Bundle() : extras;
        for (String key : fields.keySet()) {
            // Only keys starting with "gcm.notification." are left out of the data here; the real
            // FCM getData also drops reserved keys such as "from" and those starting with
            // "google.".
            if (!key.startsWith(NOTIFICATION) && fields.get(key) instanceof String) {
                data.put(key, fields.getString(key));
            }
        }
        String title = fields.getString(NOTIFICATION + "title");
        String body = fields.getString(NOTIFICATION + "body");
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
