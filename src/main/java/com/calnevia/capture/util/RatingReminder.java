/*
 * Decides at most once a day whether to remind the user to rate, keeping the last reminder time
 * under key_last_use; once key_is_rating is set it always answers false.
 */
package com.calnevia.capture.util;

import com.calnevia.capture.view.App;

public class RatingReminder {
    private static int usageCount;

    public static boolean isDailyReminderDue() {
        boolean isRate = PrefsHelper.getInstance(App.getInstance()).getBoolean("key_is_rating");
        if (isRate) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        long lastUseTime = PrefsHelper.getInstance(App.getInstance()).getLong("key_last_use");

        long diff = (currentTime - lastUseTime);
        Logger.log("BusinessLogic", "diff>>" + diff + ":lastUseTime:" + lastUseTime);
        // The first call only records the time and returns false. After that, it returns true once
        // 86,400,000 ms (24 hours) have passed and restarts the clock. For example, stored 1,000
        // and now 86,401,000 give a diff of 86,400,000, so the reminder is due.
        if (lastUseTime == 0) {
            PrefsHelper.getInstance(App.getInstance()).putLong("key_last_use", currentTime);
            return false;
        } else if (diff >= 86400000) {
            PrefsHelper.getInstance(App.getInstance()).putLong("key_last_use", currentTime);
            return true;
        }

        return false;
    }

    public static void incrementUsageCount() {
        usageCount = usageCount + 1;
    }
}
