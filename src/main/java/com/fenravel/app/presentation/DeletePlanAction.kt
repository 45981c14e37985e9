/*
 * Binds one plan to a delete callback as a no-argument function that forwards that plan.
 */
package com.fenravel.app.presentation

import com.fenravel.app.domain.model.SchedulePlan

/**
 * 删除方案动作
 */
internal class DeletePlanAction(
    private val plan: SchedulePlan,
    private val onDeletePlan: (SchedulePlan) -> Unit,
) : () -> Unit {
    override operator fun invoke() {
        onDeletePlan(plan)
    }
}
