package com.fenravel.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.fenravel.app.domain.model.AnalyticsEvent
import kotlinx.coroutines.flow.Flow

/**
 * 埋点事件数据访问对象（时间戳为纪元毫秒）
 */
@Dao
interface AnalyticsDao {
    @Insert
    suspend fun insertEvent(event: AnalyticsEvent): Long

    @Insert
    suspend fun insertEvents(events: List<AnalyticsEvent>)

    @Query("SELECT * FROM analytics_events ORDER BY timestamp DESC, id DESC")
    fun getAllEvents(): Flow<List<AnalyticsEvent>>

    @Query("SELECT * FROM analytics_events WHERE eventType = :eventType ORDER BY timestamp DESC, id DESC")
    fun getEventsByType(eventType: String): Flow<List<AnalyticsEvent>>

    @Query("SELECT COUNT(*) FROM analytics_events WHERE eventType = :eventType AND timestamp >= :since")
    suspend fun countEventsByTypeSince(eventType: String, since: Long): Int

    /** Distinct non-null session ids seen at or after since. */
    @Query("SELECT COUNT(DISTINCT sessionId) FROM analytics_events WHERE timestamp >= :since")
    suspend fun countUniqueSessionsSince(since: Long): Int

    /** Events with startTime <= timestamp < endTime, oldest first. */
    @Query("SELECT * FROM analytics_events WHERE timestamp >= :startTime AND timestamp < :endTime ORDER BY timestamp, id")
    fun getEventsInTimeRange(startTime: Long, endTime: Long): Flow<List<AnalyticsEvent>>

    @Query("DELETE FROM analytics_events WHERE timestamp < :cutoff")
    suspend fun deleteEventsOlderThan(cutoff: Long)

    @Query("SELECT COUNT(*) FROM analytics_events")
    suspend fun getTotalEventCount(): Int
}
