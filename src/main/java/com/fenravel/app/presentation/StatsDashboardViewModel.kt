/*
 * Fills one state flow for a stats dashboard from three coroutines that start as soon as the view
 * model is built: one-shot totals and funnel data, a live event list, and a seven-day trend. Each
 * coroutine copies the current state and replaces only its own fields, so the others' results stay
 * in place.
 */
package com.fenravel.app.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenravel.app.analytics.ConversionFunnelCalculator
import com.fenravel.app.data.repository.AnalyticsRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * 统计仪表板ViewModel
 */
class StatsDashboardViewModel @Inject constructor(
    private val analyticsRepository: AnalyticsRepository,
    private val funnelCalculator: ConversionFunnelCalculator
) : ViewModel() {

    private val _uiState = MutableStateFlow(StatsDashboardUiState())
    val uiState: StateFlow<StatsDashboardUiState> = _uiState.asStateFlow()

    init {
        loadData()
    }

    private fun loadData() {
        // 加载总事件数、DAU和漏斗数据
        viewModelScope.launch {
            val total = analyticsRepository.getTotalEventCount()

            // 今日DAU (简化：使用今日0点到现在的唯一会话数作为代理)
            val todayStartMillis = java.time.LocalDate.now()
                .atStartOfDay(java.time.ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli()
            // Counts unique sessions from local midnight today up to now.
            val todayDau = analyticsRepository.countUniqueSessionsSince(todayStartMillis)

            // 本周DAU (简化：使用7天前0点到现在的唯一会话数作为代理)
            val weekStartMillis = java.time.LocalDate.now()
                .minusDays(7)
                .atStartOfDay(java.time.ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli()
            // Midnight seven days back means the window covers today plus the seven previous
            // calendar days.
            val weeklyDau = analyticsRepository.countUniqueSessionsSince(weekStartMillis)

            // 计算漏斗数据
            val funnelData = funnelCalculator.calculateFunnel(7)

            _uiState.value = _uiState.value.copy(
                totalEvents = total,
                todayDau = todayDau,
                weeklyDau = weeklyDau,
                funnelData = funnelData
            )
        }

        // 加载事件列表（Flow）
        viewModelScope.launch {
            // This collection runs for as long as the view model scope lives, and each emission
            // replaces the list with its first 50 items in repository order.
            analyticsRepository.getAllEvents().collect { events ->
                _uiState.value = _uiState.value.copy(
                    events = events.take(50) // 只显示前50条
                )
            }
        }

        // 加载DAU趋势
        viewModelScope.launch {
            loadDauTrend()
        }
    }

    /**
     * Builds the trend oldest day first: i runs 6 down to 0, so the list ends with today.
     */
    private suspend fun loadDauTrend() {
        val dauData = mutableListOf<Pair<java.time.LocalDate, Int>>()

        // 加载最近7天的DAU数据
        for (i in 6 downTo 0) {
            val date = java.time.LocalDate.now().minusDays(i.toLong())
            val dayStartMillis = date
                .atStartOfDay(java.time.ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli()
            // Ending at the next day's midnight rather than adding 24 hours keeps days of 23 or 25
            // hours whole.
            val dayEndMillis = date.plusDays(1)
                .atStartOfDay(java.time.ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli()

            // 统计该天0点到次日0点之间的唯一sessionId数
            val dau = analyticsRepository.getEventsInTimeRange(dayStartMillis, dayEndMillis).first()
                .mapNotNull { it.sessionId }.distinct().size
            // first() takes a single snapshot, and events with a null sessionId are left out of
            // the count.
            dauData.add(date to dau)
        }

        // The trend is published only after all seven days are computed.
        _uiState.value = _uiState.value.copy(dauTrend = dauData)
    }
}
