/*
 * Binds one schedule item to the reminder-toggle callback, forwarding it unchanged on each
 * invocation.
 */
package com.fenravel.app.presentation

import com.fenravel.app.domain.model.ScheduleItem

internal class ToggleReminderAction(
    private val onToggleReminder: (ScheduleItem) -> Unit,
    private val item: ScheduleItem
) : () -> Unit {
    override fun invoke() {
        onToggleReminder(item)
    }
}
