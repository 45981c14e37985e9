/*
 * Shows statistics for a screen: loadStats fetches the weekly figures once, then follows the
 * recent-stats flow and writes each emission into one StateFlow of StatsUiState. It runs when the
 * ViewModel is created, and runs again on refreshStats. A new load cancels the one still running,
 * so only one load writes to uiState at a time. The write methods run in the background, ignore
 * failures, and never touch uiState.
 */
package com.fenravel.app.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.fenravel.app.data.repository.StatsRepository
import com.fenravel.app.domain.model.DailyStats
import com.fenravel.app.domain.usecase.GetWeeklyStatsUseCase

import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 统计ViewModel
 */
class StatsViewModel @Inject constructor(
    private val statsRepository: StatsRepository,
    private val getWeeklyStatsUseCase: GetWeeklyStatsUseCase
) : ViewModel() {

    /**
     * The single source of UI state; every update goes through update with copy, so fields a step
     * does not set keep their last values.
     */
    private val _uiState = MutableStateFlow(StatsUiState())
    val uiState: StateFlow<StatsUiState> = _uiState.asStateFlow()

    // The running load, cancelled when the stats are loaded again.
    private var loadJob: Job? = null

    init {
        loadStats()
    }

    private fun loadStats() {
        loadJob?.cancel()
        // The job stays suspended in collect until the flow completes or the job is cancelled, so
        // every later emission of recent stats updates uiState again.
        loadJob = viewModelScope.launch {
            try {
                _uiState.update { it.copy(isLoading = true) }

                // 加载本周统计
                val weeklyStats = getWeeklyStatsUseCase(7)

                // 加载最近统计
                statsRepository.getRecentStats(30).collect { recentStats ->
                    _uiState.update {
                        // Each emission clears the loading flag and any earlier error, and pairs
                        // the new recent stats with the weekly stats fetched once before
                        // collecting began.
                        it.copy(
                            isLoading = false,
                            weeklyStats = weeklyStats,
                            recentStats = recentStats,
                            error = null
                        )
                    }
                }

            } catch (e: Exception) {
                // A load cancelled by a newer one sets no error.
                if (e is CancellationException) throw e
                // Stats loaded earlier are kept, so the UI can still show old data next to the
                // error message.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = "加载统计数据失败: ${e.message}"
                    )
                }
            }
        }
    }

    /**
     * 记录任务完成
     */
    fun recordTaskCompletion(taskId: Long) {
        // Returns before the write finishes and reports no result; uiState changes only through
        // loadStats, not here.
        viewModelScope.launch {
            try {
                statsRepository.recordTaskCompletion(taskId)
            } catch (e: Exception) {
                // 忽略错误
            }
        }
    }

    /**
     * 更新今日任务总数
     */
    fun updateTodayTotalTasks(totalTasks: Int) {
        viewModelScope.launch {
            try {
                statsRepository.updateTotalTasks(totalTasks)
            } catch (e: Exception) {
                // 忽略错误
            }
        }
    }

    /**
     * 保存每日统计
     */
    fun saveDailyStats(stats: DailyStats) {
        viewModelScope.launch {
            try {
                statsRepository.saveDailyStats(stats)
            } catch (e: Exception) {
                // 忽略错误
            }
        }
    }

    /**
     * 刷新统计数据
     */
    fun refreshStats() {
        // Cancels the current collect and starts again, so isLoading turns true until the first
        // new emission.
        loadStats()
    }
}
