/*
 * Binds a schedule item to the delete callback, passing it on every call.
 */
package com.fenravel.app.presentation

import com.fenravel.app.domain.model.ScheduleItem

internal class DeleteItemAction(
    private val onDelete: (ScheduleItem) -> Unit,
    private val item: ScheduleItem
) : () -> Unit {
    override fun invoke() {
        onDelete(item)
    }
}
