/*
 * Receives Firebase Cloud Messaging pushes, checks whether this app's process is in the
 * foreground, and hands the message's data map to the shared notification parser along with a
 * background flag. New registration tokens are passed to the login manager for saving.
 */
package com.cyverio.raltafen;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyverio.raltafen.notifications.NotificationParser;

import java.util.List;
import java.util.Map;

public class FCMListenerService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage != null) {
            Map<String, String> data = remoteMessage.getData();

            // Both branches pass the same context and data; only the background flag differs, so
            // the parser can choose how to present the message.
            if (isAppIsInBackground(getApplicationContext())) {
                handleNotificationIntent(getApplicationContext(), data, true);
            }
            else {
                handleNotificationIntent(getApplicationContext(), data, false);
            }
        }
    }

    protected void handleNotificationIntent(Context context, Map<String, String> data, boolean background){
        NotificationParser notificationParser = NotificationParser.getInstance();
        // Falls back to a fresh parser when the shared instance is null, so the message is still
        // parsed.
        if (notificationParser == null) {
            notificationParser = new NotificationParser();
        }

        notificationParser.parseByMessageType(context, data, background);
    }

    private boolean isAppIsInBackground(Context context) {
        // Assumes background and clears the flag only when a foreground match for this package is
        // found.
        boolean isInBackground = true;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On API 21 and above, scans running processes for one with foreground importance whose
        // package list contains this app's package name.
        if (Build.VERSION.SDK_INT > 20) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    String[] activeProcesses = processInfo.pkgList;
                    for (String activeProcess : activeProcesses) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            // Older APIs read the top activity of the most recent task and compare its package
            // with this app's package.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }

        return isInBackground;
    }

    @Override
    public void onNewToken(String s) {
        // The token may have changed, save the new one
        super.onNewToken(s);

        // Hands the new token to the login manager, which stores it.
        LoginManager.getInstance().saveNewToken(s);
    }
}
