/*
 * Holds the state of the template picker: the template list, the user's premium flag and the
 * current selection.
 */
package com.fenravel.app.presentation

import com.fenravel.app.domain.model.ScheduleTemplate

data class TemplateUiState(
    val templates: List<ScheduleTemplate> = emptyList(),
    val isPremium: Boolean = false,
    val selectedTemplate: ScheduleTemplate? = null
)
