package com.fenravel.app.presentation

import com.fenravel.app.analytics.ConversionFunnelCalculator
import com.fenravel.app.domain.model.AnalyticsEvent
import java.time.LocalDate

/**
 * 统计仪表板UI状态
 */
data class StatsDashboardUiState(
    val totalEvents: Int = 0,
    val todayDau: Int = 0,
    val weeklyDau: Int = 0,
    val funnelData: ConversionFunnelCalculator.FunnelData? = null,
    val events: List<AnalyticsEvent> = emptyList(),
    val dauTrend: List<Pair<LocalDate, Int>> = emptyList()
)
