package com.fenravel.app.data.local

import android.content.Context
import android.content.SharedPreferences

/**
 * 成就进度与解锁状态的偏好存储
 */
class AchievementPreferences(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getConsecutiveDays(): Int = getCount(KEY_CONSECUTIVE_DAYS)

    fun setConsecutiveDays(days: Int) = setCount(KEY_CONSECUTIVE_DAYS, days)

    fun getBestConsecutiveDays(): Int = getCount(KEY_BEST_CONSECUTIVE_DAYS)

    fun setBestConsecutiveDays(days: Int) = setCount(KEY_BEST_CONSECUTIVE_DAYS, days)

    fun getTotalCompletedTasks(): Int = getCount(KEY_TOTAL_COMPLETED_TASKS)

    fun setTotalCompletedTasks(count: Int) = setCount(KEY_TOTAL_COMPLETED_TASKS, count)

    fun isAchievementUnlocked(id: String): Boolean = prefs.getBoolean(KEY_UNLOCKED_PREFIX + id, false)

    fun unlockAchievement(id: String) {
        prefs.edit().putBoolean(KEY_UNLOCKED_PREFIX + id, true).apply()
    }

    /** Null until a timestamp has been stored for this achievement. */
    fun getUnlockedTimestamp(id: String): Long? {
        val key = KEY_TIMESTAMP_PREFIX + id
        return if (prefs.contains(key)) prefs.getLong(key, 0L) else null
    }

    fun setUnlockedTimestamp(id: String, timestamp: Long) {
        prefs.edit().putLong(KEY_TIMESTAMP_PREFIX + id, timestamp).apply()
    }

    fun getTotalRecordedDays(): Int = getCount(KEY_TOTAL_RECORDED_DAYS)

    fun setTotalRecordedDays(days: Int) = setCount(KEY_TOTAL_RECORDED_DAYS, days)

    fun getCustomPlanCount(): Int = getCount(KEY_CUSTOM_PLAN_COUNT)

    fun setCustomPlanCount(count: Int) = setCount(KEY_CUSTOM_PLAN_COUNT, count)

    fun getExportCount(): Int = getCount(KEY_EXPORT_COUNT)

    fun setExportCount(count: Int) = setCount(KEY_EXPORT_COUNT, count)

    fun getEarlyBirdStreak(): Int = getCount(KEY_EARLY_BIRD_STREAK)

    fun setEarlyBirdStreak(days: Int) = setCount(KEY_EARLY_BIRD_STREAK, days)

    fun getEarlySleepStreak(): Int = getCount(KEY_EARLY_SLEEP_STREAK)

    fun setEarlySleepStreak(days: Int) = setCount(KEY_EARLY_SLEEP_STREAK, days)

    private fun getCount(key: String): Int = prefs.getInt(key, 0)

    private fun setCount(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    companion object {
        private const val PREFS_NAME = "achievement_prefs"
        private const val KEY_CONSECUTIVE_DAYS = "consecutive_days"
        private const val KEY_BEST_CONSECUTIVE_DAYS = "best_consecutive_days"
        private const val KEY_TOTAL_COMPLETED_TASKS = "total_completed_tasks"
        private const val KEY_UNLOCKED_PREFIX = "achievement_unlocked_"
        private const val KEY_TIMESTAMP_PREFIX = "achievement_timestamp_"
        private const val KEY_TOTAL_RECORDED_DAYS = "total_recorded_days"
        private const val KEY_CUSTOM_PLAN_COUNT = "custom_plan_count"
        private const val KEY_EXPORT_COUNT = "export_count"
        private const val KEY_EARLY_BIRD_STREAK = "early_bird_streak"
        private const val KEY_EARLY_SLEEP_STREAK = "early_sleep_streak"
    }
}
