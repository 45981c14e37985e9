/*
 * Binds one plan to a switch callback as a no-argument function that forwards the plan's id.
 */
package com.fenravel.app.presentation

import com.fenravel.app.domain.model.SchedulePlan

/**
 * 切换激活方案动作
 */
internal class SwitchPlanAction(
    private val plan: SchedulePlan,
    private val onSwitchPlan: (Long) -> Unit,
) : () -> Unit {
    override operator fun invoke() {
        onSwitchPlan(plan.id)
    }
}
