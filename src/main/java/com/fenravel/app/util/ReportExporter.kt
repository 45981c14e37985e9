/*
 * Builds weekly and monthly routine reports as CSV or plain text, writes them into the app cache
 * directory and returns content URIs for them. Each public export method follows the same
 * pipeline: a private generator turns the stats into one string, createFileInCache writes that
 * string to a file, and getFileUri wraps the file through FileProvider. Any exception along the
 * way is printed and becomes a null return, so callers get either a URI or null. The only state
 * the class holds is the application Context, which supplies the cache directory and the package
 * name.
 */
package com.fenravel.app.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.fenravel.app.domain.model.DailyStats
import com.fenravel.app.domain.usecase.WeeklyStats
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileWriter
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 报表导出工具
 */
@Singleton
class ReportExporter @Inject constructor(
    @ApplicationContext private val context: Context
) {
    
    /**
     * 将周统计导出为CSV格式
     */
    fun exportWeeklyReportToCSV(
        weeklyStats: WeeklyStats,
        fileName: String = "weekly_report_${LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))}.csv"
    ): Uri? {
        // The default file name carries today's date, so a second export on the same day replaces
        // the earlier file.
        return try {
            val csvContent = generateWeeklyCSV(weeklyStats)
            val file = createFileInCache(fileName, csvContent)
            getFileUri(file)
        } catch (e: Exception) {
            // A failure while generating or writing is reported only as a null return.
            e.printStackTrace()
            null
        }
    }
    
    /**
     * 将周统计导出为文本报表
     */
    fun exportWeeklyReportToTXT(
        weeklyStats: WeeklyStats,
        fileName: String = "weekly_report_${LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))}.txt"
    ): Uri? {
        return try {
            val txtContent = generateWeeklyTXT(weeklyStats)
            val file = createFileInCache(fileName, txtContent)
            getFileUri(file)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    
    /**
     * 生成周统计CSV内容
     */
    private fun generateWeeklyCSV(weeklyStats: WeeklyStats): String {
        // The file name uses yyyyMMdd, but rows use ISO dates such as 2024-03-05.
        val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        
        // Rows end in a bare newline, and fields are not quoted. Free-text notes are left out
        // here, and only the text report prints them.
        return buildString {
            // CSV头部
            append("日期,完成任务数,总任务数,完成率(%),评级\n")
            
            // 每日数据
            weeklyStats.days.forEach { day ->
                append("${day.date.format(dateFormatter)},")
                append("${day.completedTasks},")
                append("${day.totalTasks},")
                append("${day.getCompletionPercentage()},")
                append("${day.getRating()}\n")
            }
            
            // 汇总信息
            append("\n")
            append("汇总信息\n")
            // The rate is a fraction scaled to a percent and truncated by toInt, so 0.876 is
            // written as 87%.
            append("平均完成率,${(weeklyStats.averageCompletionRate * 100).toInt()}%\n")
            append("连续完成天数,${weeklyStats.consecutiveDays}天\n")
            append("总完成任务数,${weeklyStats.totalCompletedTasks}个\n")
            
            // The summary rows reuse the two-column layout after a blank line, and the best-day
            // row is simply omitted when there is no best day.
            if (weeklyStats.bestDay != null) {
                append("最佳日期,${weeklyStats.bestDay.date.format(dateFormatter)} (${weeklyStats.bestDay.getRating()})\n")
            }
        }
    }
    
    /**
     * 生成周统计文本报表
     */
    private fun generateWeeklyTXT(weeklyStats: WeeklyStats): String {
        val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        
        return buildString {
            append("=".repeat(50)).appendLine()
            append("作息助手 - 周统计报表").appendLine()
            // The generation date comes from LocalDate.now() in the device's default time zone.
            append("生成时间: ${LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"))}").appendLine()
            append("=".repeat(50)).appendLine()
            appendLine()
            
            // 概览
            append("【本周概览】").appendLine()
            append("-".repeat(50)).appendLine()
            append("平均完成率: ${(weeklyStats.averageCompletionRate * 100).toInt()}%").appendLine()
            append("连续完成天数: ${weeklyStats.consecutiveDays}天").appendLine()
            append("总完成任务数: ${weeklyStats.totalCompletedTasks}个").appendLine()
            if (weeklyStats.bestDay != null) {
                append("最佳一天: ${weeklyStats.bestDay.date.format(dateFormatter)} (${weeklyStats.bestDay.getRating()})").appendLine()
            }
            appendLine()
            
            // 每日详情
            append("【每日详情】").appendLine()
            append("-".repeat(50)).appendLine()
            weeklyStats.days.forEach { day ->
                append("${day.date.format(dateFormatter)} | ")
                append("完成: ${day.completedTasks}/${day.totalTasks} | ")
                append("完成率: ${day.getCompletionPercentage()}% | ")
                append("${day.getRating()}").appendLine()
                
                // A note line is indented under its day and appears only for days whose notes are
                // non-empty.
                if (day.notes.isNotEmpty()) {
                    append("  备注: ${day.notes}").appendLine()
                }
            }
            appendLine()
            
            // 建议
            append("=".repeat(50)).appendLine()
            append("保持健康作息，成就更好的自己！").appendLine()
            append("=".repeat(50)).appendLine()
        }
    }
    
    /**
     * 创建文件到缓存目录
     */
    private fun createFileInCache(fileName: String, content: String): File {
        val cacheDir = context.cacheDir
        // The name is resolved relative to the cache directory, and FileWriter truncates any
        // existing file with that name.
        val file = File(cacheDir, fileName)
        
        FileWriter(file).use { writer ->
            writer.write(content)
        }
        
        return file
    }
    
    /**
     * 通过FileProvider获取文件URI
     */
    private fun getFileUri(file: File): Uri? {
        return try {
            // The authority must match a FileProvider entry declared for this package.
            // getUriForFile throws when the file lies outside the paths configured for that
            // provider, and that case is turned into null below.
            FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    
    /**
     * 导出月度汇总
     */
    fun exportMonthlySummary(
        monthlyStats: List<DailyStats>,
        fileName: String = "monthly_summary_${LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMM"))}.txt"
    ): Uri? {
        // The default name carries only year and month, so every export within one month writes to
        // the same file.
        return try {
            val summary = generateMonthlySummary(monthlyStats)
            val file = createFileInCache(fileName, summary)
            getFileUri(file)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    
    /**
     * 生成月度汇总
     */
    private fun generateMonthlySummary(stats: List<DailyStats>): String {
        val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        
        return buildString {
            append("=".repeat(50)).appendLine()
            append("作息助手 - 月度统计摘要").appendLine()
            append("=".repeat(50)).appendLine()
            appendLine()
            
            // The early return leaves only the title and the no-data line. Averaging an empty list
            // would give NaN, so that calculation is never reached.
            if (stats.isEmpty()) {
                append("本月暂无数据").appendLine()
                return@buildString
            }
            
            // Each day counts equally whatever its task count: rates of 0.5 and 1.0 average to
            // 0.75, shown as 75%.
            val avgRate = stats.map { it.completionRate }.average()
            val totalCompleted = stats.sumOf { it.completedTasks }
            // On ties, maxByOrNull and minByOrNull keep the first matching day. With a single
            // entry, the best and worst lines name the same day.
            val bestDay = stats.maxByOrNull { it.completionRate }
            val worstDay = stats.minByOrNull { it.completionRate }
            
            append("【月度概览】").appendLine()
            append("-".repeat(50)).appendLine()
            append("统计天数: ${stats.size}天").appendLine()
            append("平均完成率: ${(avgRate * 100).toInt()}%").appendLine()
            append("总完成任务数: $totalCompleted 个").appendLine()
            // Days below 75% are counted by neither line, so the two counts can add up to less
            // than the day count.
            append("优秀天数 (≥90%): ${stats.count { it.getCompletionPercentage() >= 90 }} 天").appendLine()
            append("良好天数 (75-89%): ${stats.count { it.getCompletionPercentage() in 75..89 }} 天").appendLine()
            appendLine()
            
            if (bestDay != null) {
                append("最佳表现: ${bestDay.date.format(dateFormatter)} (${bestDay.getCompletionPercentage()}%)").appendLine()
            }
            if (worstDay != null) {
                append("需改进: ${worstDay.date.format(dateFormatter)} (${worstDay.getCompletionPercentage()}%)").appendLine()
            }
            appendLine()
            
            append("=".repeat(50)).appendLine()
            append("坚持就是胜利！继续保持良好习惯。").appendLine()
            append("=".repeat(50)).appendLine()
        }
    }
}
