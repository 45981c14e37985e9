package com.fenravel.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenravel.app.domain.model.DailyStats
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

/**
 * 每日统计数据访问对象（每个日期一行）
 */
@Dao
interface StatsDao {
    @Query("SELECT * FROM daily_stats ORDER BY date")
    fun getAllStats(): Flow<List<DailyStats>>

    @Query("SELECT * FROM daily_stats WHERE date = :date")
    suspend fun getStatsForDate(date: LocalDate): DailyStats?

    @Query("SELECT * FROM daily_stats WHERE date >= :startDate ORDER BY date")
    fun getStatsFrom(startDate: LocalDate): Flow<List<DailyStats>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateStats(stats: DailyStats)

    @Query("SELECT COALESCE(AVG(completionRate), 0.0) FROM daily_stats WHERE date >= :startDate")
    suspend fun getAverageCompletionRate(startDate: LocalDate): Float

    /** Counts the days since startDate whose completion rate reaches the threshold. */
    @Query("SELECT COUNT(*) FROM daily_stats WHERE date >= :startDate AND completionRate >= :threshold")
    suspend fun getConsecutiveDays(startDate: LocalDate, threshold: Float): Int

    @Query("SELECT * FROM daily_stats WHERE date >= :startDate ORDER BY completionRate DESC, date DESC LIMIT 1")
    suspend fun getBestDay(startDate: LocalDate): DailyStats?

    @Query("DELETE FROM daily_stats WHERE date = :date")
    suspend fun deleteStatsForDate(date: LocalDate)

    @Query("DELETE FROM daily_stats")
    suspend fun deleteAllStats()
}
