/*
 * Loads a snapshot of all stored daily stats and keeps those from the last N days. It then
 * summarises them as WeeklyStats: average completion rate, best day, total completed tasks, and a
 * streak counted back from today.
 */
package com.fenravel.app.domain.usecase

import com.fenravel.app.data.repository.StatsRepository
import com.fenravel.app.domain.model.DailyStats
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.flow.first

/**
 * 获取最近N天统计数据用例
 */
class GetWeeklyStatsUseCase @Inject constructor(
    private val statsRepository: StatsRepository
) {

    /**
     * 获取最近N天的统计数据
     */
    suspend operator fun invoke(days: Int = 7): WeeklyStats {
        val today = LocalDate.now()
        // The bound is inclusive: with days = 7 the window spans eight dates, today plus the seven
        // before it.
        val startDate = today.minusDays(days.toLong())

        // first() reads only the flow's current value, so later updates are not reflected.
        val stats = statsRepository.getAllStats()
            .first()
            .filter { it.date >= startDate }

        // 计算平均完成率
        val avgCompletionRate = if (stats.isNotEmpty()) {
            stats.map { it.completionRate }.average().toFloat()
        } else 0f

        // 找出最佳日期
        val bestDay = stats.maxByOrNull { it.completionRate }

        // 计算连续完成天数
        val consecutiveDays = calculateConsecutiveDays(stats)

        return WeeklyStats(
            days = stats.sortedBy { it.date },
            averageCompletionRate = avgCompletionRate,
            bestDay = bestDay,
            consecutiveDays = consecutiveDays,
            totalCompletedTasks = stats.sumOf { it.completedTasks }
        )
    }

    /**
     * A streak only counts if today itself has a rate of at least 0.6. A missing or low today
     * yields 0, and dates after today are skipped.
     */
    private fun calculateConsecutiveDays(stats: List<DailyStats>): Int {
        if (stats.isEmpty()) return 0

        val sortedStats = stats.sortedByDescending { it.date }
        var consecutive = 0
        var currentDate = LocalDate.now()

        for (stat in sortedStats) {
            if (stat.date == currentDate && stat.completionRate >= 0.6f) {
                consecutive++
                currentDate = currentDate.minusDays(1)
            } else if (stat.date < currentDate) {
                break
            }
        }

        return consecutive
    }
}
