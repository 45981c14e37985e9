package com.fenravel.app.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.fenravel.app.domain.model.SchedulePlan
import kotlinx.coroutines.flow.Flow

/**
 * 作息方案数据访问对象
 */
@Dao
abstract class SchedulePlanDao {
    @Query("SELECT * FROM schedule_plans ORDER BY id")
    abstract fun getAllPlans(): Flow<List<SchedulePlan>>

    @Query("SELECT * FROM schedule_plans WHERE isActive = 1 LIMIT 1")
    abstract suspend fun getActivePlan(): SchedulePlan?

    @Query("SELECT * FROM schedule_plans WHERE id = :id")
    abstract suspend fun getPlanById(id: Long): SchedulePlan?

    @Insert
    abstract suspend fun insertPlan(plan: SchedulePlan): Long

    @Update
    abstract suspend fun updatePlan(plan: SchedulePlan)

    @Delete
    abstract suspend fun deletePlan(plan: SchedulePlan)

    @Query("UPDATE schedule_plans SET isActive = 0")
    abstract suspend fun clearActivePlans()

    @Query("UPDATE schedule_plans SET isActive = 1 WHERE id = :planId")
    abstract suspend fun setPlanActive(planId: Long)

    /** Leaves planId as the only active plan; both updates run in one transaction. */
    @Transaction
    open suspend fun activatePlan(planId: Long) {
        clearActivePlans()
        setPlanActive(planId)
    }
}
