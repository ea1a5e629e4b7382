/*
 * Reports whether this app's package is in front, reading the running-process list on newer API
 * levels and the single top task on older ones. The result starts as true and is set to false only
 * when a foreground match for this package is found.
 */
package app.gcm;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class AppForegroundChecker {
    // Returns false when this app's package is in the foreground, true otherwise
    public  static boolean isAppInForeground(Context context) {
        boolean isInActivityStack = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // KITKAT_WATCH is API 20, so this branch covers API 21 and later; older levels take the
        // task-based path below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
        {
            for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses())
            {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    // A process can host several packages, so every package in pkgList is compared
                    // with this app's own name.
                    for (String activeProcess : appProcess.pkgList)
                    {
                        if (activeProcess.equals(context.getPackageName()))
                        {
                            isInActivityStack = false;
                        }
                    }
                }
            }
        }
        else
        {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

            // Only one task is requested, and get(0) expects the list to contain at least one
            // entry.
            if (  taskInfo.get(0).topActivity.getPackageName().equals(context.getPackageName()))
            {
                // this app's task is on top
                isInActivityStack = false;
            }
        }
        return isInActivityStack;

    }
}
