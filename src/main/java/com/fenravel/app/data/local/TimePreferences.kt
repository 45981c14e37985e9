package com.fenravel.app.data.local

import android.content.Context
import android.content.SharedPreferences

/**
 * 时间偏移与默认日程数据版本的偏好存储
 */
class TimePreferences(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getDataVersion(): Int = prefs.getInt(KEY_DATA_VERSION, 0)

    fun setDataVersion(version: Int) {
        prefs.edit().putInt(KEY_DATA_VERSION, version).apply()
    }

    fun getTimeOffsetMinutes(): Int = prefs.getInt(KEY_TIME_OFFSET_MINUTES, 0)

    fun setTimeOffsetMinutes(minutes: Int) {
        prefs.edit().putInt(KEY_TIME_OFFSET_MINUTES, minutes).apply()
    }

    fun resetOffset() {
        setTimeOffsetMinutes(0)
    }

    companion object {
        private const val PREFS_NAME = "time_prefs"
        private const val KEY_DATA_VERSION = "data_version"
        private const val KEY_TIME_OFFSET_MINUTES = "time_offset_minutes"
    }
}
