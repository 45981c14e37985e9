/*
 * Turns one day's DailyStats plus caller-supplied streak and weekly figures into a 0–100 score by
 * adding four independent parts, then maps a score to a level label in getScoreLevel. It holds no
 * state, so the two methods can be called in any order.
 */
package com.fenravel.app.domain.usecase

import com.fenravel.app.domain.model.DailyStats
import java.time.LocalTime
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 计算健康评分用例
 */
@Singleton
class CalculateHealthScore @Inject constructor() {

    /**
     * 计算健康评分 (0-100)
     * 
     * 评分规则：
     * - 每日完成率权重 60%
     * - 连续性加成 20% (连续1天起加分，最高20分)
     * - 作息规律性 10% (起床/睡觉时间相对规律)
     * - 高质量时间占比 10% (近期高质量天数与本周平均完成率)
     */
    fun calculate(
        stats: DailyStats,
        consecutiveDays: Int = 0,
        recentHighQualityDays: Int = 0,
        weeklyAvgRate: Float = 0f
    ): Int {
        // Example: rate 0.8, 7 consecutive days, start 07:30, recentHighQualityDays 2 gives
        // 48+10+5+5 = 68, which getScoreLevel rates 良好.
        var score = 0
        
        // 1. 完成率基础分 (60分)
        score += (stats.completionRate * 60).toInt().coerceIn(0, 60)
        
        // 2. 连续性加成 (20分)
        score += when {
            // Branches are checked top-down, so the highest threshold met wins: 14 days scores 15,
            // not 10.
            consecutiveDays >= 30 -> 20
            consecutiveDays >= 14 -> 15
            consecutiveDays >= 7 -> 10
            consecutiveDays >= 3 -> 5
            consecutiveDays >= 1 -> 2
            else -> 0
        }
        
        // 3. 作息规律性 (10分) - 简化计算
        // 假设7:00-8:00起床，23:00-23:30睡觉为健康作息
        stats.startTime?.let { startTimeStr ->
            try {
                // Expects an ISO time such as 07:30, and the range is inclusive, so 08:00 scores
                // but 08:00:01 does not.
                val startTime = LocalTime.parse(startTimeStr)
                val healthyStart = LocalTime.of(7, 0)..LocalTime.of(8, 0)
                if (startTime in healthyStart) {
                    score += 5
                }
            } catch (e: Exception) {
                // 解析失败不加分
            }
        }
        
        stats.endTime?.let { endTimeStr ->
            try {
                val endTime = LocalTime.parse(endTimeStr)
                val healthyEnd = LocalTime.of(23, 0)..LocalTime.of(23, 30)
                if (endTime in healthyEnd) {
                    score += 5
                }
            } catch (e: Exception) {
                // 解析失败不加分
            }
        }
        
        // 4. 高质量时间占比 (10分)
        // 如果最近有高质量的日子，加分
        if (recentHighQualityDays >= 2) {
            score += 5
        }
        
        // 本周平均完成率高
        if (weeklyAvgRate >= 0.75f) {
            score += 5
        }
        
        // Each part is already capped (60+20+10+10), so the sum stays within 0..100 before this
        // clamp.
        return score.coerceIn(0, 100)
    }

    /**
     * 获取评分等级描述
     */
    fun getScoreLevel(score: Int): String {
        return when {
            score >= 90 -> "卓越"
            score >= 75 -> "优秀"
            score >= 60 -> "良好"
            score >= 40 -> "一般"
            else -> "需加油"
        }
    }
}
