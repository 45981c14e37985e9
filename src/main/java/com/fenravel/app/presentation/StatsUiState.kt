package com.fenravel.app.presentation

import com.fenravel.app.domain.model.DailyStats
import com.fenravel.app.domain.usecase.WeeklyStats

/**
 * 统计界面UI状态
 */
data class StatsUiState(
    val isLoading: Boolean = true,
    val weeklyStats: WeeklyStats? = null,
    val recentStats: List<DailyStats> = emptyList(),
    val error: String? = null
)
