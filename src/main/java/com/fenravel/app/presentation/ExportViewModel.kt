/*
 * Runs three report exports (weekly CSV, weekly TXT and a monthly summary), each in its own
 * viewModelScope coroutine, and reports progress through one shared ExportUiState flow. Each
 * export follows the same path: mark the state busy, load the stats, hand them to ReportExporter,
 * then record success with the returned Uri, or an error message when the Uri is null or any
 * exception is thrown. A successful export also raises the export count in AchievementPreferences
 * by one. The UI observes uiState, can build a send intent for the exported Uri with
 * getShareIntent, and calls resetState to return to the defaults.
 */
package com.fenravel.app.presentation

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenravel.app.data.local.AchievementPreferences
import com.fenravel.app.data.repository.StatsRepository
import com.fenravel.app.domain.usecase.GetWeeklyStatsUseCase
import com.fenravel.app.util.ReportExporter
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 导出功能的 ViewModel。
 */
class ExportViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val statsRepository: StatsRepository,
    private val getWeeklyStatsUseCase: GetWeeklyStatsUseCase,
    private val reportExporter: ReportExporter
) : ViewModel() {

    /**
     * This is the only writable copy of the state. Every method changes it with update and copy,
     * so observers of uiState always receive a whole new ExportUiState.
     */
    private val _uiState = MutableStateFlow(ExportUiState())
    val uiState: StateFlow<ExportUiState> = _uiState.asStateFlow()

    /**
     * 导出本周报告为 CSV。
     */
    fun exportWeeklyReportAsCSV() {
        viewModelScope.launch {
            try {
                // Only isExporting and errorMessage change here. exportSuccess and exportedFileUri
                // keep whatever an earlier export left until this run sets them.
                _uiState.update { it.copy(isExporting = true, errorMessage = null) }

                // 获取本周统计
                val weeklyStats = getWeeklyStatsUseCase(7)

                // 导出为 CSV
                val fileUri = reportExporter.exportWeeklyReportToCSV(weeklyStats)

                // A null Uri from the exporter is a failure without an exception. It gets the
                // fixed retry message rather than any exception text.
                if (fileUri != null) {
                    _uiState.update {
                        it.copy(
                            isExporting = false,
                            exportSuccess = true,
                            exportedFileUri = fileUri
                        )
                    }
                    // 分享文件
                    shareFile(fileUri, "text/csv")
                    // The count rises only after a non-null Uri, so failed or thrown exports leave
                    // it unchanged. The value is read and written back through a new
                    // AchievementPreferences each time.
                    AchievementPreferences(context).let { it.setExportCount(it.getExportCount() + 1) }
                } else {
                    _uiState.update {
                        it.copy(
                            isExporting = false,
                            exportSuccess = false,
                            errorMessage = "导出失败，请重试"
                        )
                    }
                }
            } catch (e: Exception) {
                // Any exception from loading the stats or from the exporter ends up here. Its
                // message goes into the string template as is, so an exception with no message
                // yields text ending in null.
                _uiState.update {
                    it.copy(
                        isExporting = false,
                        exportSuccess = false,
                        errorMessage = "导出失败: ${e.message}"
                    )
                }
            }
        }
    }

    /**
     * 导出本周报告为 TXT。
     */
    fun exportWeeklyReportAsTXT() {
        viewModelScope.launch {
            try {
                _uiState.update { it.copy(isExporting = true, errorMessage = null) }

                // This follows the same sequence as the CSV export, with 7 passed to the use case.
                // Only the exporter call and the MIME type differ.
                val weeklyStats = getWeeklyStatsUseCase(7)

                val fileUri = reportExporter.exportWeeklyReportToTXT(weeklyStats)

                if (fileUri != null) {
                    _uiState.update {
                        it.copy(
                            isExporting = false,
                            exportSuccess = true,
                            exportedFileUri = fileUri
                        )
                    }
                    shareFile(fileUri, "text/plain")
                    AchievementPreferences(context).let { it.setExportCount(it.getExportCount() + 1) }
                } else {
                    _uiState.update {
                        it.copy(
                            isExporting = false,
                            exportSuccess = false,
                            errorMessage = "导出失败，请重试"
                        )
                    }
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        isExporting = false,
                        exportSuccess = false,
                        errorMessage = "导出失败: ${e.message}"
                    )
                }
            }
        }
    }

    /**
     * 导出本月总结。
     */
    fun exportMonthlySummary() {
        viewModelScope.launch {
            try {
                _uiState.update { it.copy(isExporting = true, errorMessage = null) }

                // 获取最近 30 天的统计
                val recentStats = statsRepository.getRecentStats(30)
                // first() suspends until the flow emits, takes that one value and stops
                // collecting, so later updates are ignored. A flow that completes without a value
                // throws NoSuchElementException, and the catch below turns it into an error
                // message.
                val monthlyStats = recentStats.first()

                val fileUri = reportExporter.exportMonthlySummary(monthlyStats)

                if (fileUri != null) {
                    _uiState.update {
                        it.copy(
                            isExporting = false,
                            exportSuccess = true,
                            exportedFileUri = fileUri
                        )
                    }
                    shareFile(fileUri, "text/plain")
                    AchievementPreferences(context).let { it.setExportCount(it.getExportCount() + 1) }
                } else {
                    _uiState.update {
                        it.copy(
                            isExporting = false,
                            exportSuccess = false,
                            errorMessage = "导出失败，请重试"
                        )
                    }
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        isExporting = false,
                        exportSuccess = false,
                        errorMessage = "导出失败: ${e.message}"
                    )
                }
            }
        }
    }

    /**
     * 构建分享文件的 Intent（此处并不启动它）。
     */
    private fun shareFile(fileUri: Uri, mimeType: String) {
        val shareIntent = android.content.Intent().apply {
            action = android.content.Intent.ACTION_SEND
            type = mimeType
            putExtra(android.content.Intent.EXTRA_STREAM, fileUri)
            addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    /**
     * 重置导出状态。
     */
    fun resetState() {
        // This replaces the whole state with defaults, dropping the Uri, the success flag and any
        // error from the last export.
        _uiState.update { ExportUiState() }
    }

    /**
     * 获取分享 Intent（供 UI 层使用）。
     */
    fun getShareIntent(fileUri: Uri, mimeType: String): android.content.Intent {
        // A new send intent is built on each call. FLAG_GRANT_READ_URI_PERMISSION lets the
        // receiving app read the content Uri passed as EXTRA_STREAM.
        return android.content.Intent().apply {
            action = android.content.Intent.ACTION_SEND
            type = mimeType
            putExtra(android.content.Intent.EXTRA_STREAM, fileUri)
            addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }
}
