/*
 * Wraps the analytics DAO as a single injected instance and passes each call straight through,
 * except retention cleanup. Writes and counts are one-shot suspend calls, while event lists come
 * back as Flows. Cleanup works out a cutoff time from the current clock before it deletes
 * anything.
 */
package com.fenravel.app.data.repository

import com.fenravel.app.data.local.AnalyticsDao
import com.fenravel.app.domain.model.AnalyticsEvent
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * 数据分析仓库
 */
@Singleton
class AnalyticsRepository @Inject constructor(
    private val analyticsDao: AnalyticsDao
) {
    /**
     * 记录事件
     */
    suspend fun trackEvent(event: AnalyticsEvent): Long {
        return analyticsDao.insertEvent(event)
    }

    /**
     * 批量记录事件
     */
    suspend fun trackEvents(events: List<AnalyticsEvent>) {
        analyticsDao.insertEvents(events)
    }

    /**
     * 获取所有事件
     */
    fun getAllEvents(): Flow<List<AnalyticsEvent>> {
        return analyticsDao.getAllEvents()
    }

    /**
     * 按类型获取事件
     */
    fun getEventsByType(eventType: String): Flow<List<AnalyticsEvent>> {
        return analyticsDao.getEventsByType(eventType)
    }

    /**
     * 统计事件数量
     */
    suspend fun countEventsByTypeSince(eventType: String, startTime: Long): Int {
        return analyticsDao.countEventsByTypeSince(eventType, startTime)
    }

    /**
     * 统计唯一会话数
     */
    suspend fun countUniqueSessionsSince(startTime: Long): Int {
        return analyticsDao.countUniqueSessionsSince(startTime)
    }

    /**
     * 获取时间范围内事件
     */
    fun getEventsInTimeRange(startTime: Long, endTime: Long): Flow<List<AnalyticsEvent>> {
        return analyticsDao.getEventsInTimeRange(startTime, endTime)
    }

    /**
     * 清理旧数据
     */
    suspend fun cleanupOldData(daysToKeep: Int = 90) {
        // The day count is turned into a Long before multiplying, so large values cannot overflow
        // Int. With the default of 90 days, 7,776,000 seconds are subtracted from now, and the
        // result is converted to epoch milliseconds for the delete.
        val cutoffTime = Instant.now()
            .minusSeconds(daysToKeep.toLong() * 24 * 60 * 60)
            .toEpochMilli()
        analyticsDao.deleteEventsOlderThan(cutoffTime)
    }

    /**
     * 获取总事件数
     */
    suspend fun getTotalEventCount(): Int {
        return analyticsDao.getTotalEventCount()
    }
}
