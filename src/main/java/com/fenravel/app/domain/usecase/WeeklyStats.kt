package com.fenravel.app.domain.usecase

import com.fenravel.app.domain.model.DailyStats

/**
 * 每周统计数据
 */
data class WeeklyStats(
    val days: List<DailyStats>,
    val averageCompletionRate: Float,
    val bestDay: DailyStats?,
    val consecutiveDays: Int,
    val totalCompletedTasks: Int
)
