package com.fenravel.app.data.repository

import com.fenravel.app.data.local.StatsDao
import com.fenravel.app.domain.model.DailyStats
import java.time.LocalDate
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * Repositorio para estadísticas diarias.
 * Gestiona el registro y consulta de estadísticas de productividad.
 */
@Singleton
class StatsRepository @Inject constructor(
    private val statsDao: StatsDao
) {

    /**
     * Obtiene todas las estadísticas.
     */
    fun getAllStats(): Flow<List<DailyStats>> = statsDao.getAllStats()

    /**
     * Obtiene estadísticas de una fecha específica.
     */
    suspend fun getStatsForDate(date: LocalDate): DailyStats? {
        return statsDao.getStatsForDate(date)
    }

    /**
     * Obtiene estadísticas recientes.
     */
    fun getRecentStats(days: Int = 7): Flow<List<DailyStats>> {
        // The window starts `days` days before today by the device clock, e.g. 7 days back from a
        // Wednesday is the previous Wednesday.
        val startDate = LocalDate.now().minusDays(days.toLong())
        return statsDao.getStatsFrom(startDate)
    }

    /**
     * Guarda o actualiza estadísticas diarias.
     */
    suspend fun saveDailyStats(stats: DailyStats) {
        statsDao.insertOrUpdateStats(stats)
    }

    /**
     * Registra una tarea completada para una fecha (por defecto, hoy).
     */
    suspend fun recordTaskCompletion(taskId: Long, date: LocalDate = LocalDate.now()) {
        val existingStats = getStatsForDate(date)
        // With no row for the date, counting starts from zero completed and zero total, so the
        // rate stays 0 until a total is set.
        val stats = existingStats ?: DailyStats(date, 0, 0)

        // The rate uses the incremented count, e.g. 2 of 4 done becomes 3 / 4 = 0.75. Completions
        // are not capped at the total.
        val updatedStats = stats.copy(
            completedTasks = stats.completedTasks + 1,
            completionRate = if (stats.totalTasks > 0) {
                (stats.completedTasks + 1).toFloat() / stats.totalTasks
            } else {
                0f
            }
        )
        statsDao.insertOrUpdateStats(updatedStats)
    }

    /**
     * Actualiza el total de tareas.
     */
    suspend fun updateTotalTasks(totalTasks: Int, date: LocalDate = LocalDate.now()) {
        val existingStats = getStatsForDate(date)
        // With no row for the date, one is seeded with the given total and zero completed.
        val stats = existingStats ?: DailyStats(date, 0, totalTasks)

        val updatedStats = stats.copy(
            totalTasks = totalTasks,
            completionRate = if (totalTasks > 0) {
                stats.completedTasks.toFloat() / totalTasks
            } else {
                0f
            }
        )
        statsDao.insertOrUpdateStats(updatedStats)
    }

    /**
     * Obtiene el promedio de completitud en los últimos días.
     */
    suspend fun getAverageCompletionRate(days: Int = 30): Float {
        val startDate = LocalDate.now().minusDays(days.toLong())
        return statsDao.getAverageCompletionRate(startDate)
    }

    /**
     * Obtiene los días consecutivos con buenas métricas.
     */
    suspend fun getConsecutiveDays(threshold: Float = 0.6f, days: Int = 30): Int {
        // The threshold is on the same 0..1 scale as the completion rate computed above, so 0.6
        // means 60% of tasks done.
        val startDate = LocalDate.now().minusDays(days.toLong())
        return statsDao.getConsecutiveDays(startDate, threshold)
    }

    /**
     * Obtiene el mejor día de los últimos días.
     */
    suspend fun getBestDay(days: Int = 30): DailyStats? {
        val startDate = LocalDate.now().minusDays(days.toLong())
        return statsDao.getBestDay(startDate)
    }

    /**
     * Elimina estadísticas de una fecha específica.
     */
    suspend fun deleteStatsForDate(date: LocalDate) {
        statsDao.deleteStatsForDate(date)
    }

    /**
     * Elimina todas las estadísticas.
     */
    suspend fun clearAllStats() {
        statsDao.deleteAllStats()
    }
}
