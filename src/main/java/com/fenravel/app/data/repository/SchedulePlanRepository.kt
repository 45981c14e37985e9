/*
 * Manages schedule plans and their items through two DAOs, adding timestamps, delete ordering and
 * first-run seeding on top of plain pass-through calls. Plans are created inactive, and only
 * activatePlan changes which plan is active. Deleting a plan clears its custom schedule items
 * before the plan row itself.
 */
package com.fenravel.app.data.repository

import com.fenravel.app.data.local.ScheduleDao
import com.fenravel.app.data.local.SchedulePlanDao
import com.fenravel.app.domain.model.ScheduleItem
import com.fenravel.app.domain.model.SchedulePlan
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * 课程表方案仓库
 */
@Singleton
class SchedulePlanRepository @Inject constructor(
    private val schedulePlanDao: SchedulePlanDao,
    private val scheduleDao: ScheduleDao
) {
    fun getAllPlans(): Flow<List<SchedulePlan>> = schedulePlanDao.getAllPlans()

    suspend fun getActivePlan(): SchedulePlan? = schedulePlanDao.getActivePlan()

    suspend fun getPlanById(id: Long): SchedulePlan? = schedulePlanDao.getPlanById(id)

    suspend fun createPlan(name: String, description: String = ""): Long {
        val plan = SchedulePlan(
            name = name,
            description = description,
            isActive = false
        )
        return schedulePlanDao.insertPlan(plan)
    }

    suspend fun updatePlan(plan: SchedulePlan) {
        // The stored copy gets the current time as updatedAt, so callers do not have to set it.
        val updated = plan.copy(updatedAt = System.currentTimeMillis())
        schedulePlanDao.updatePlan(updated)
    }

    suspend fun deletePlan(plan: SchedulePlan) {
        // 先删除该方案下的自定义事项
        scheduleDao.deleteCustomItemsForPlan(plan.id)
        schedulePlanDao.deletePlan(plan)
    }

    suspend fun activatePlan(planId: Long) {
        schedulePlanDao.activatePlan(planId)
    }

    fun getItemsForPlan(planId: Long?): Flow<List<ScheduleItem>> =
        scheduleDao.getItemsByPlan(planId)

    suspend fun initializeDefaultPlans() {
        // first takes a single snapshot of the plan list. Seeding happens only when that list is
        // empty, so repeated calls add nothing once any plan exists.
        val existingPlans = schedulePlanDao.getAllPlans().first()
        if (existingPlans.isEmpty()) {
            val weekdayPlanId = createPlan("工作日", "周一至周五的作息安排")
            createPlan("周末", "周六日的作息安排")
            // Both plans were created inactive, so the weekday plan is activated explicitly as the
            // default.
            activatePlan(weekdayPlanId)
        }
    }
}
