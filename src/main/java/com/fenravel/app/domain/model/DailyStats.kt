/*
 * A Room entity holds one day's task statistics, keyed by date so each date has one row. Its
 * helpers derive a whole percentage and a rating from the task counts.
 */
package com.fenravel.app.domain.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDate

@Entity(tableName = "daily_stats")
data class DailyStats(
    @PrimaryKey val date: LocalDate,
    val completedTasks: Int = 0,
    val totalTasks: Int = 0,
    val completionRate: Float = 0f,
    val startTime: String? = null,
    val endTime: String? = null,
    val notes: String = "",
    val healthScore: Int = 0,
) {
    /**
     * 获取完成率百分比
     */
    fun getCompletionPercentage(): Int {
        // When totalTasks is zero this returns 0 instead of dividing by zero; otherwise it
        // truncates, so 2 of 3 gives 66.67 and returns 66.
        return if (totalTasks > 0) {
            ((completedTasks.toFloat() / totalTasks) * 100).toInt()
        } else {
            0
        }
    }

    /**
     * 获取评价
     */
    fun getRating(): String {
        val rate = getCompletionPercentage()
        // Thresholds are checked from the highest down, so 75 matches 良好 and 59 falls through to
        // 需改进.
        return when {
            rate >= 90 -> "优秀"
            rate >= 75 -> "良好"
            rate >= 60 -> "一般"
            else -> "需改进"
        }
    }
}
