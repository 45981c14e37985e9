/*
 * Binds one template to the import callback, giving a no-argument handler that calls onImport with
 * it.
 */
package com.fenravel.app.presentation

import com.fenravel.app.domain.model.ScheduleTemplate

internal class TemplateDetailImportAction(
    private val onImport: (ScheduleTemplate) -> Unit,
    private val template: ScheduleTemplate
) : () -> Unit {
    override fun invoke() = onImport(template)
}
